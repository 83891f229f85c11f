/**
 * Stand-in for AppsFlyer's conversion listener: where the attribution of the install would arrive.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> data);

    void onConversionDataFail(String error);
}
