/*
 * Forwards named events to the Facebook AppEventsLogger, with an optional numeric value and
 * optional string parameters. One logger is created lazily from the first Context passed in and
 * reused after that. Parameters arrive either as a Bundle or as a JSON object string, which
 * AppConfig's Gson parses into a Map<String, String> that is copied into a Bundle.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import app.config.AppConfig;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class FacebookEvents {
    private static AppEventsLogger facebookLogger;

    /**
     * Once the logger exists, the contexts of later calls are ignored.
     */
    private static void init(Context context) {
        if (facebookLogger == null) {
            facebookLogger = AppEventsLogger.newLogger(context);
        }
    }

    public static void logEvent(Context context, String name) {
        init(context);
        facebookLogger.logEvent(name);
    }

    public static void logValueEvent(Context context, String name, double val) {
        init(context);
        facebookLogger.logEvent(name, val);
    }

    public static void logEventWithParams(Context context, String name, String params) {
        init(context);
        Bundle parameters = new Bundle();
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        // For example, {"level":"3"} gives a Bundle with the key level and the value "3"; a null
        // params string makes fromJson return null, and the loop then throws NullPointerException.
        Map<String, String> map = AppConfig.gson.fromJson(params, type);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        facebookLogger.logEvent(name, parameters);
    }

    public static void logValueEventWithParams(Context context, String name, double val, String params) {
        init(context);
        Bundle parameters = new Bundle();
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> map = AppConfig.gson.fromJson(params, type);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parameters.putString(entry.getKey(), entry.getValue());
        }
        // Same parsing as logEventWithParams, with the numeric value also passed to the logger.
        facebookLogger.logEvent(name, val, parameters);
    }

    public static void logEventWithBundle(Context context, String name, Bundle parameters) {
        init(context);
        facebookLogger.logEvent(name, parameters);
    }
}
