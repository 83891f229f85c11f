/**
 * Stand-in for Toutiao (Bytedance Tea) analytics: keeps its configuration and what it is sent,
 * one line per call ("init aid channel appName", "resume", "pause").
 */
package com.ss.android.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TeaAgent {
    public static final List<String> records = new ArrayList<>();

    public static void init(TeaConfig config) {
        records.add("init " + config.aid + " " + config.channel + " " + config.appName);
    }

    public static void onResume(Context context) {
        records.add("resume");
    }

    public static void onPause(Context context) {
        records.add("pause");
    }
}
