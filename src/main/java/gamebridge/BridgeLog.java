/*
 * Writes the ad bridge's info and warning messages to logcat under a fixed tag.
 */
package gamebridge;

import android.util.Log;

/**
 * Log of the game-ads bridge, under the ads' logcat tag.
 */
public class BridgeLog {
    private static final String TAG = "LManager";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
