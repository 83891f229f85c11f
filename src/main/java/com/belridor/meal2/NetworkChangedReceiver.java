/*
 * Registers itself as soon as it is constructed.
 */
package com.belridor.meal2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.config.AppConfig;

/**
 * Registers itself with the activity for connectivity changes and hands the state
 * ("true" when connected) to {@link AppConfig#messageCallback}. The activity unregisters it.
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    public NetworkChangedReceiver(Activity activity) {
        // It is registered on the activity, so it must be unregistered before that activity is
        // destroyed.
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a callback, the change is dropped and not kept for later.
        if (AppConfig.messageCallback != null) {
            // When the no-connectivity extra is missing, the state is reported as "true".
            boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            AppConfig.messageCallback.onMessage(String.valueOf(connected));
        }
    }
}
