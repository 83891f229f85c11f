/**
 * Stand-in for the AppsFlyer attribution SDK. No attribution service answers here, so the
 * conversion listener it is given is never called and starts report nothing.
 */
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCollectAndroidID(boolean collect) {
    }

    /**
     * Ignores its arguments; the SDK calls the listener back later.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context) {
    }

    public void unregisterConversionListener() {
    }
}
