/**
 * Stand-in for Umeng analytics: keeps what it is sent, one line per call.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> records = new ArrayList<>();

    protected static synchronized void record(String line) {
        records.add(line);
    }

    public static void reportError(Context context, String error) {
        record("reportError " + error);
    }
}
