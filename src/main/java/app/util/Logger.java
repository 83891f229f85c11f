/*
 * Wraps android.util.Log with verbose, debug and error levels, each guarded by the DEBUG flag;
 * since DEBUG is false and nothing here changes it, every call does nothing. Without a tag
 * argument, verbose uses TAG while debug and error use an empty tag.
 */
package app.util;

import android.util.Log;

import strings.StringDecoder;

public class Logger {
    private static String TAG = StringDecoder.decode(new byte[]{}, "");
    private static boolean DEBUG = false;

    public static void verbose(String message) {
        if (DEBUG) {
            Log.v(TAG, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void debug(String message) {
        if (DEBUG) {
            Log.d("", message);
        }
    }

    public static void error(String message) {
        if (DEBUG) {
            Log.e("", message);
        }
    }

    public static void error(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

}
