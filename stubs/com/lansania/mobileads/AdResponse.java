// Stand-in for the LansaNia ad mediation: what the mediation serves for an ad unit (its adapter class,
// network and server extras); here set by LansaNia.setAdUnit.
package com.lansania.mobileads;

import java.util.HashMap;
import java.util.Map;

public class AdResponse {
    private final String customEventClassName;
    private final String networkType;
    private final Map<String, String> serverExtras;

    public AdResponse(String customEventClassName, String networkType, Map<String, String> serverExtras) {
        this.customEventClassName = customEventClassName;
        this.networkType = networkType;
        this.serverExtras = serverExtras == null ? new HashMap<>() : serverExtras;
    }

    public String getCustomEventClassName() {
        return customEventClassName;
    }

    public String getNetworkType() {
        return networkType;
    }

    public Map<String, String> getServerExtras() {
        return serverExtras;
    }
}
