/**
 * Stand-in for Facebook app events: keeps each logged event as "name value {params}".
 */
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class AppEventsLogger {
    /**
     * Stub only: events are kept here as strings and never sent, whereas the SDK uploads them to
     * Facebook.
     */
    public static final List<String> records = new ArrayList<>();

    public static void activateApp(Application application) {
        record("activateApp", null, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name) {
        record(name, null, null);
    }

    public void logEvent(String name, double value) {
        record(name, value, null);
    }

    public void logEvent(String name, Bundle parameters) {
        record(name, null, parameters);
    }

    public void logEvent(String name, double value, Bundle parameters) {
        record(name, value, parameters);
    }

    private static synchronized void record(String name, Double value, Bundle parameters) {
        TreeMap<String, Object> params = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                params.put(key, parameters.get(key));
            }
        }
        records.add(name + " " + value + " " + params);
    }
}
