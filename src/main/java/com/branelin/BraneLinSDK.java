/*
 * Thin static pass-throughs to LansaNia. initAds must run before ads are used. Each lifecycle
 * method must be called from the matching callback of the game's activity, since the mediation
 * tracks that activity's state.
 */
package com.branelin;

import android.app.Activity;
import android.content.Context;

import com.lansania.common.LansaNia;

/**
 * The SDK's ads facade: starts the LansaNia mediation for the game and keeps it in step with the
 * game's activity.
 */
public class BraneLinSDK {

    /**
     * Starts the mediation with the game's id and channel; its ad events go to eventInterface.
     */
    public static void initAds(Context context, String gameId, String channel,
                               LansaNia.AdsEventInterface eventInterface) {
        LansaNia.initializeSdk(context, gameId, channel, eventInterface);
    }

    /**
     * Each lifecycle method forwards the same activity to its LansaNia counterpart with nothing
     * added.
     */
    public static void onStart(Activity activity) {
        LansaNia.onStart(activity);
    }

    public static void onResume(Activity activity) {
        LansaNia.onResume(activity);
    }

    public static void onPause(Activity activity) {
        LansaNia.onPause(activity);
    }

    public static void onStop(Activity activity) {
        LansaNia.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        LansaNia.onDestroy(activity);
    }
}
