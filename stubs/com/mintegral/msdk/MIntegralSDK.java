// Stand-in for the Mintegral SDK: initialized once it has been given an app id and key. Its ads
// load only then, and only with a network connection.
package com.mintegral.msdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {
    private boolean initialized;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> configuration = new HashMap<>();
        configuration.put("appid", appId);
        configuration.put("appkey", appKey);
        return configuration;
    }

    public void init(Map<String, String> configuration, Context context) {
        initialized = !TextUtils.isEmpty(configuration.get("appid")) && !TextUtils.isEmpty(configuration.get("appkey"));
    }

    /** Why an ad cannot load now, or null when it can. */
    public String loadError(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (!initialized) {
            return "sdk not initialized";
        }
        return network == null || !network.isConnected() ? "no network connection" : null;
    }
}
