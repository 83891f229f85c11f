/*
 * Holds static state for the whole process: five key strings decoded once when the class loads,
 * the current Activity and its class, one shared Gson instance, and a message callback. The
 * setters only assign fields, so any reader sees whatever was set last.
 */
package app.config;

import android.app.Activity;

import app.callback.StringCallback;

import strings.StringDecoder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppConfig {
    public static final String facebookUidKey = StringDecoder.decode(new byte[]{}, "");
    public static final String adWordsReferrerKey = StringDecoder.decode(new byte[]{}, "");
    public static final String launcherTypeKey = StringDecoder.decode(new byte[]{}, "");
    public static final String firebaseTokenKey = StringDecoder.decode(new byte[]{}, "");
    public static final String idfaKey = StringDecoder.decode(new byte[]{}, "");
    public static Class activityClass = null;
    public static Activity currentActivity;
    /**
     * FacebookEvents parses its JSON parameter strings with this shared instance.
     */
    public static Gson gson = new GsonBuilder().create();
    public static StringCallback messageCallback;

    public static void setActivity(Activity activity) {
        currentActivity = activity;
        // A null activity throws NullPointerException here, after currentActivity has already been
        // set to null.
        activityClass = currentActivity.getClass();
    }

    public static void setMessageCallback(StringCallback callback) {
        messageCallback = callback;
    }
}
