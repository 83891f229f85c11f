/*
 * Game-supplied settings, built with a chainable setter and turned into a string-keyed map for the
 * SDK.
 */
package com.branelin.core.info;

import com.base.IPublic;

import java.util.HashMap;
import java.util.Map;

/**
 * What the game hands to SDKInit: its content version.
 */
public class BranelinSDKConfiguration implements IPublic {
    private String gameContentVersion;

    public BranelinSDKConfiguration setGameContentVersion(String gameContentVersion) {
        this.gameContentVersion = gameContentVersion;
        return this;
    }

    /**
     * The map GameConfigManager.updateContentVersion reads.
     */
    public Map<String, Object> toMapContent() {
        // A new map on each call; the key is always present, with a null value until
        // setGameContentVersion has been called.
        Map<String, Object> map = new HashMap<>();
        map.put("gameContentVersion", gameContentVersion);
        return map;
    }
}
