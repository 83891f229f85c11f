/*
 * Runs once per process, before any activity starts. It keeps the process-wide statics and starts
 * the referrer capture and then the SDK.
 */
package com.belridor.meal2;

import android.app.Application;

import com.branelin.core.BranelinSDKCore;

/**
 * The game's application: keeps itself and the uid and account id the game sends, and starts the
 * install-referrer capture and the SDK's app init.
 */
public class App extends Application {
    public static App instance;
    /**
     * Starts as "" rather than null, so readers need no null check before the game sends a value.
     */
    public static String uid = "";
    public static String accountId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the two init calls, so code they run can already use App.instance.
        instance = this;
        ReferrerTracker.getInstance().init(this);
        BranelinSDKCore.getInstance().appInit(this);
    }
}
