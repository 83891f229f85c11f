/*
 * Holds one push payload as Gson maps it from JSON: a type, an optional target URL and two
 * string-to-string maps. The maps start empty, so a payload that leaves them out yields empty maps
 * rather than null.
 */
package com.belridor.meal2.sdk.upush;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {

    @SerializedName("")
    private String type; // 类型

    @SerializedName("")
    private String targetUrl = null;

    @SerializedName("")
    private Map<String, String> extras = new HashMap<String, String>();

    @SerializedName("")
    private Map<String, String> options = new HashMap<String, String>();

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Replaces the map instead of copying entries into it, so later changes to the caller's map
     * show through getExtras.
     */
    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOptions(Map options) {
        this.options = options;
    }

}
