/*
 * Stand-in for the LansaNia ad mediation core's JSON helper (com.lansania.common.util.Json):
 * only the two conversions the SDK calls, done with org.json.
 */
package com.lansania.common.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Json {

    public static String mapToJsonString(Map map) {
        return new JSONObject(map).toString();
    }

    /**
     * Top-level values come back as text; text that is not a JSON object gives null.
     */
    public static Map<String, String> jsonStringToMap(String json) {
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }
}
