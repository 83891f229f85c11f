// Stand-in for the LansaNia ad mediation core: a network's init, made and run by LansaNia.initializeSdk.
package com.lansania.common;

import android.content.Context;

import java.util.Map;

public abstract class BaseAdapterConfiguration {
    public abstract String getNetworkSdkVersion();

    public abstract String getAdapterVersion();

    public abstract String getBiddingToken(Context context);

    public abstract String getLansaNiaNetworkName();

    public abstract void initializeNetwork(Context context, Map<String, String> configuration,
                                           OnNetworkInitializationFinishedListener listener);
}
