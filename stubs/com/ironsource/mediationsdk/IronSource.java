/**
 * Stand-in for the IronSource ad SDK: the lifecycle calls of the game shell and one
 * interstitial, ready once loaded and used up when shown.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {
    private static boolean interstitialReady;

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void loadInterstitial() {
        interstitialReady = true;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        interstitialReady = false;
    }
}
