/**
 * Stand-in for the AppsFlyer attribution SDK: keeps its dev key, whether it may collect
 * ANDROID_ID, its conversion listener and the package of each start. No attribution service
 * answers here, so the listener is not called.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private boolean collectAndroidId;
    private AppsFlyerConversionListener conversionListener;
    private final List<String> starts = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCollectAndroidID(boolean collect) {
        collectAndroidId = collect;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        conversionListener = listener;
        return this;
    }

    public void start(Context context) {
        starts.add(context.getPackageName());
    }

    public void unregisterConversionListener() {
        conversionListener = null;
    }
}
