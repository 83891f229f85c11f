/*
 * Keeps events in memory as merged maps. Static state is shared by all callers, and every method
 * that touches it is synchronized on the class, so events from different threads do not
 * interleave. init only hands the configuration to SdkConfig; game_id and puid are read from
 * SdkConfig each time an event is logged.
 */
package com.base.log;

import android.content.Context;

import com.base.log.config.JMConfiguration;
import com.base.log.config.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The log library's entry point. Each event is stored with the global params and the configured
 * game and puid; upload is off in SdkConfig, so events are kept here and not posted.
 */
public class JMData {
    /**
     * Global params are copied into every later event. A global param set after an event is logged
     * does not change that event.
     */
    private static final Map<String, Object> globalParams = new HashMap<>();
    private static final List<Map<String, Object>> events = new ArrayList<>();

    public static void init(Context context, JMConfiguration configuration) {
        SdkConfig.getInstance().init(context, configuration);
    }

    public static synchronized void setGlobalParam(String key, Object value) {
        globalParams.put(key, value);
    }

    /**
     * params may be null and may hold values of any type; the event's own params win over the
     * global ones.
     */
    public static synchronized void onEvent(String eventName, Map params) {
        // Merge order is globals first, then the event's params, then the fixed fields. A param
        // named "time" or "puid" is therefore replaced by the fixed value.
        Map<String, Object> event = new HashMap<>(globalParams);
        if (params != null) {
            event.putAll(params);
        }
        event.put("event", eventName);
        event.put("time", System.currentTimeMillis());
        event.put("game_id", SdkConfig.getInstance().getGameId());
        event.put("puid", SdkConfig.getInstance().getPuid());
        events.add(event);
    }

    /**
     * The kept events, oldest first.
     */
    public static synchronized List<Map<String, Object>> getEvents() {
        // The list is a copy, but the event maps inside it are the stored ones.
        return new ArrayList<>(events);
    }
}
