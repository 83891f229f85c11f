/*
 * Static wrappers over private SharedPreferences files. The short overloads fill in the default
 * file and the default value. Reads catch a type mismatch and return the default instead. Writes
 * use apply, so readers see a value at once while the disk write finishes later. Download ids are
 * longs, stored under a prefixed key.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences. Calls without a file name use one default file. A typed read of a key
 * that holds a value of another type gives the default.
 */
public class PreferenceHelper {
    private static final String DEFAULT_FILE = "branelin_sdk_prefs";
    private static final String DOWNLOAD_ID_PREFIX = "download_id_";

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string here, not as null.
     */
    public static String getString(Context context, String key) {
        return getString(context, DEFAULT_FILE, key, "");
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getString(context, DEFAULT_FILE, key, defaultValue);
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        try {
            return prefs(context, file).getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static String readString(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        putString(context, DEFAULT_FILE, key, value);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBoolean(context, DEFAULT_FILE, key, defaultValue);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        try {
            return prefs(context, file).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // Goes through putValue, which stores the value with putBoolean so that getBoolean reads
        // it back.
        putValue(context, DEFAULT_FILE, key, value);
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float under its own type; anything else as text.
     */
    public static void putValue(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, file).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, such as Double, is kept as text, so 1.5 becomes "1.5"; a null value
            // is passed as null, which removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        prefs(context, DEFAULT_FILE).edit().remove(key).apply();
    }

    public static long getDownloadId(Context context, String fileName) {
        // Example: for "game.apk" the key is "download_id_game.apk"; a result of -1 means no id
        // was saved under it.
        return prefs(context, DEFAULT_FILE).getLong(DOWNLOAD_ID_PREFIX + fileName, -1);
    }

    public static void saveDownloadId(Context context, String fileName, long downloadId) {
        // The long is boxed as a Long, so putValue takes its putLong branch and getLong above
        // reads it back.
        putValue(context, DEFAULT_FILE, DOWNLOAD_ID_PREFIX + fileName, downloadId);
    }
}
