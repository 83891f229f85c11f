// Stand-in for the LansaNia ad mediation: its ad event reporter (events go on through
// LansaNia.logEvent) and per-session show counts.
package com.lansania.mobileads;

import android.util.Log;

import com.lansania.common.LansaNia;

import java.util.HashMap;
import java.util.Map;

public class AdTracker {
    public static final Reporter reporter = new Reporter();
    public static final SessionStats sessionStats = new SessionStats();

    public static class Reporter {
        public void reportLoaded(String adType, String adUnitId, AdResponse response) {
            report("ad_loaded", adType, adUnitId, response, null);
        }

        public void reportFailed(String adType, String adUnitId, LansaNiaErrorCode code, int attempt) {
            report("ad_failed", adType, adUnitId, null, code);
        }

        public void reportClicked(String adType, String adUnitId, String adFormat, AdResponse response) {
            report("ad_clicked", adType, adUnitId, response, null);
        }

        private void report(String event, String adType, String adUnitId, AdResponse response,
                            LansaNiaErrorCode error) {
            Map<String, String> params = new HashMap<>();
            params.put("ad_type", adType);
            params.put("ad_unit", adUnitId);
            params.put("network", response == null ? null : response.getNetworkType());
            params.put("error", error == null ? null : error.name());
            LansaNia.logEvent(event, params);
        }

        public void log(String message) {
            Log.d("AdTracker", message);
        }
    }

    public static class SessionStats {
        public boolean enabled;
        public long lastShowEndTime;
        /** Shows per "adType:network" ("adType:null" for the total). */
        public final Map<String, Integer> counts = new HashMap<>();

        public void addCount(String adType, String network) {
            counts.merge(adType + ":" + network, 1, Integer::sum);
        }
    }
}
