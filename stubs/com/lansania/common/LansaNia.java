// Stand-in for the LansaNia ad mediation core: its entry point. The ad units and networks that the
// mediation's server would hand out are this stand-in's settings (setAdUnit, setNetwork).
package com.lansania.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lansania.mobileads.AdResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class LansaNia {
    /** Receives the mediation's ad events (name and string parameters). */
    public interface AdsEventInterface {
        void onEvent(String eventName, Map eventParams);
    }

    private static final Map<String, AdResponse> adUnits = new HashMap<>();
    private static final Map<String, Map<String, String>> networks = new LinkedHashMap<>();
    private static String gameId;
    private static String channel;
    private static AdsEventInterface eventInterface;
    private static boolean unityAdsCallBack;
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static boolean resumed;

    /** Setting: the adapter class and server extras an ad unit is served through. */
    public static void setAdUnit(String adUnitId, AdResponse response) {
        adUnits.put(adUnitId, response);
    }

    public static AdResponse getAdUnit(String adUnitId) {
        return adUnits.get(adUnitId);
    }

    /** Setting: a network's adapter configuration class and its configuration. */
    public static void setNetwork(String adapterConfigurationClass, Map<String, String> configuration) {
        networks.put(adapterConfigurationClass, configuration);
    }

    /** Starts the mediation for the game: each network's adapter configuration initializes it. */
    public static void initializeSdk(Context context, String gameId, String channel, AdsEventInterface events) {
        LansaNia.gameId = gameId;
        LansaNia.channel = channel;
        eventInterface = events;
        for (Map.Entry<String, Map<String, String>> network : networks.entrySet()) {
            BaseAdapterConfiguration configuration = (BaseAdapterConfiguration) newInstance(network.getKey());
            configuration.initializeNetwork(context, network.getValue(),
                    (adapter, code) -> Log.i("LansaNia", adapter.getSimpleName() + ": " + code));
        }
    }

    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No adapter " + className, e);
        }
    }

    /** Hands an ad event, with the game's ids, on to the interface given at init. */
    public static void logEvent(String eventName, Map<String, String> params) {
        if (eventInterface != null) {
            params.put("game_id", gameId);
            params.put("channel", channel);
            eventInterface.onEvent(eventName, params);
        }
    }

    /** Rewarded-video loads are then answered by the game's side (JDRewardManager). */
    public static void setUnityAdsCallBack() {
        unityAdsCallBack = true;
    }

    public static boolean isUnityAdsCallBack() {
        return unityAdsCallBack;
    }

    public static void onStart(Activity started) {
        activity = new WeakReference<>(started);
    }

    public static void onResume(Activity resumedActivity) {
        activity = new WeakReference<>(resumedActivity);
        resumed = true;
    }

    public static void onPause(Activity paused) {
        resumed = false;
    }

    public static void onStop(Activity stopped) {
        if (activity.get() == stopped) {
            activity = new WeakReference<>(null);
        }
    }

    public static void onDestroy(Activity destroyed) {
        onStop(destroyed);
    }

    /** The activity full-screen ads play on: the one resumed and not paused since, else null. */
    public static Activity getResumedActivity() {
        return resumed ? activity.get() : null;
    }
}
