// Stand-in for the LansaNia ad mediation core: what an ad web view reports about its ad (the
// server extras it was served with).
package com.lansania.common;

import java.util.Map;

public class AdReport {
    public final Map<String, String> serverExtras;

    public AdReport(Map<String, String> serverExtras) {
        this.serverExtras = serverExtras;
    }
}
