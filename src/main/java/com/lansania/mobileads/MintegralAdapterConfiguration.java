/*
 * Configures the Mintegral network adapter: it reports fixed version strings and a network name,
 * copies an app id and key from the configuration map into static fields, and initializes the SDK
 * once on the main thread. initializeNetwork holds the class lock while it stores the credentials
 * and calls initMintegralSdk. That call posts a runnable, which reads the static fields when it
 * runs rather than when it is posted. sdkInitialized, exposed through initSuccess, becomes true
 * only after the SDK's init call returns on the main thread.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansania.common.BaseAdapterConfiguration;
import com.lansania.common.OnNetworkInitializationFinishedListener;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MintegralAdapterConfiguration extends BaseAdapterConfiguration {

    private static final String ADAPTER_NAME = "MintegralAdapterConfiguration";

    /**
     * Written by initializeNetwork and read later by the posted init runnable. Map.get returns
     * null for a missing key, so APP_ID and APP_KEY can become null.
     */
    public static String APP_ID = "";
    public static String APP_KEY = "";
    /**
     * Set only inside the main-thread runnable, after SDK init returns. Once it is true,
     * initMintegralSdk returns at once.
     */
    static boolean sdkInitialized;
    public static boolean initSuccess() {
        return sdkInitialized;
    }


    @Override
    @NonNull
    public String getNetworkSdkVersion() {
        return "12.1.51.0";
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return "12.1.51.0";
    }

    @Override
    @Nullable
    public String getBiddingToken(@NonNull final Context context) {
        // No bidding token is offered for any context.
        return null;
    }

    @NonNull
    @Override
    public String getLansaNiaNetworkName() {
        return "mtg";
    }

    @Override
    public void initializeNetwork(@NonNull final Context context, @Nullable final Map<String, String> configuration,
                                  @NonNull final OnNetworkInitializationFinishedListener listener) {
        synchronized (MintegralAdapterConfiguration.class) {
            try {
                // Any non-null map starts initialization, even when the "appid" or "appkey" keys
                // are absent.
                if(configuration != null){
                    APP_ID = configuration.get("appid");
                    APP_KEY = configuration.get("appkey");
                    initMintegralSdk(context, listener);
                }else {
                    // The Activity check only adds a log line. A null configuration is reported as
                    // ADAPTER_CONFIGURATION_ERROR either way.
                    if (!(context instanceof Activity)) {
                        Log.e("LManager","Mintegral's initialization via " + ADAPTER_NAME
                                + " not started. An Activity Context is needed.");
                    }
                    listener.onNetworkInitializationFinished(MintegralAdapterConfiguration.class,
                            LansaNiaErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }

            }catch (Exception e){
                Log.e("LManager","initMintegralSDK--Err-!");
                e.printStackTrace();
                Log.e("LManager","Initializing Mintegral has encountered an exception.", e);
                // On an exception, the method returns without calling the listener, so no finished
                // callback comes from this path.
                return;
            }
        }
    }

    static void initMintegralSdk(final Context context,
                                 final OnNetworkInitializationFinishedListener listener){
        Log.e("LManager","foreign mtg initMintegralSDK");
        // After the first init completes, later calls return here and do not notify the listener
        // they were given.
        if (sdkInitialized) {
            Log.e("LManager","mtg initMintegralSDK--just return");
            return;
        }
        // Posting to the main looper means initializeNetwork returns before the SDK is
        // initialized. The listener is called later on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                sdk.init(sdk.getMTGConfigurationMap(MintegralAdapterConfiguration.APP_ID, MintegralAdapterConfiguration.APP_KEY), context);
                sdkInitialized = true;
                if(null != listener){
                    // Success is the only result this runnable reports to the listener.
                    listener.onNetworkInitializationFinished(MintegralAdapterConfiguration.class,
                            LansaNiaErrorCode.ADAPTER_INITIALIZATION_SUCCESS);
                }
            }
        });


    }

}
