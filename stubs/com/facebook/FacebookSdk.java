/**
 * Stand-in for the Facebook SDK's entry point. J is a mangled name as the game shell calls it;
 * what it switches is not plain from the call, and nothing here depends on it.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Empty here; the SDK initializes itself.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void J(boolean enabled) {
    }
}
