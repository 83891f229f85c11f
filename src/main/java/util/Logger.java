/*
 * Writes the SDK's messages to logcat under a single tag; debug and error are aliases of d and e.
 */
package util;

import android.util.Log;

/**
 * The SDK's log: every message goes to logcat under one tag.
 */
public class Logger {
    private static final String TAG = "BranelinSDK";

    public static void d(String message) {
        // String.valueOf writes a null message as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable throwable) {
        // The throwable is also passed as the third argument, so logcat prints its stack trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void debug(String message) {
        d(message);
    }

    public static void error(String message) {
        e(message);
    }
}
