// Stand-in for the IronSource SDK: banners load on the main thread, as the SDK answers
// asynchronously; one interstitial, ready once loaded and used up when shown. Pause and resume have
// nothing to hold back: the stand-in runs no ad in the background.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IronSource {
    private static boolean interstitialReady;

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(banner::load);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeBannerListener();
        banner.setBackground(null);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void loadInterstitial() {
        // Ready at once; the SDK loads asynchronously and may fail.
        interstitialReady = true;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        // Only marks it used; the SDK shows the ad.
        interstitialReady = false;
    }
}
