/*
 * Gates interstitial shows by elapsed time. lastShowTime (-1 until the first show) and
 * intervalMillis are static, so every caller shares one throttle. Loading and the ready check go
 * straight to IronSource. show records the time before asking IronSource to show the ad.
 */
package ads;

import android.os.SystemClock;

import com.ironsource.mediationsdk.IronSource;

/**
 * The game's interstitials over the ad service: preload, ready check, and show with a minimum
 * interval (seconds) between two shows. The ad unit id is the placement shown.
 */
public class InterstitialAdManager {
    /**
     * Zero until setInterval is called, which lets every show through.
     */
    private static long intervalMillis;
    private static long lastShowTime = -1;

    public static void preLoad(String adUnitId) {
        IronSource.loadInterstitial();
    }

    public static void setInterval(int seconds) {
        // The long literal keeps the multiplication in long arithmetic, so 30 seconds becomes
        // 30000.
        intervalMillis = seconds * 1000L;
    }

    public static boolean isPreLoaded(String adUnitId) {
        return IronSource.isInterstitialReady();
    }

    /** Shows the interstitial unless the last one was shown less than the interval ago. */
    public static boolean show(String adUnitId) {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes, so changing
        // the device clock cannot shorten the gap.
        long now = SystemClock.elapsedRealtime();
        // With a 30000 ms interval and the last show at 100000, a call at 120000 is refused (gap
        // 20000) and a call at 130000 is let through.
        if (lastShowTime >= 0 && now - lastShowTime < intervalMillis) {
            return false;
        }
        lastShowTime = now;
        IronSource.showInterstitial(adUnitId);
        return true;
    }
}
