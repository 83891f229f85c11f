/*
 * Keeps one interstitial per ad unit id and routes its show, click and dismiss events to listeners
 * registered per game entry. LoadInterstitial creates or reuses the cached interstitial for an ad
 * unit, attaches the shared defaultListener and starts a load. showTargetAdunit records which game
 * entry is asking and then shows the ad, and CacheListenerToMap registers the listener for a game
 * entry. When an event arrives, defaultListener reads the game entry stored on the interstitial
 * and calls the global listener, then the listener cached for that entry. Dismissals also update
 * AdTracker session counts.
 */
package com.lansania.mobileads;

import android.app.Activity;
import android.util.Log;

import com.lansania.common.util.ReflectionTarget;

import java.util.HashMap;

public class JDInterstitalManager {
    private static HashMap<String, LansaNiaInterstitial> interstitialsByUnit = new HashMap<>();

    /**
     * Filled by LoadInterstitial with one interstitial per ad unit, which is reused on later
     * loads.
     */
    public static HashMap<String, LansaNiaInterstitial> cacheMap = new HashMap<>();//adunitId->LansaNiaInterstitial
    /**
     * Holds one listener per game entry; a later registration for the same entry replaces the
     * earlier one.
     */
    public static HashMap<String, LansaNiaInterstitial.InterstitialAdListener> cacheListenerMap = new HashMap<>();//gameEntrty->listener

    /**
     * Shared by every cached interstitial. Load and failure events are not forwarded; shown,
     * clicked and dismissed events go to the global listener first and then to the listener for
     * the game entry the interstitial was last asked to show for.
     */
    private static LansaNiaInterstitial.InterstitialAdListener defaultListener = new LansaNiaInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(LansaNiaInterstitial interstitial) {
        }

        @Override
        public void onInterstitialFailed(LansaNiaInterstitial interstitial, LansaNiaErrorCode errorCode) {
        }

        @Override
        public void onInterstitialShown(LansaNiaInterstitial interstitial) {
            // Set by showTargetAdunit just before the show. Example: after
            // CacheListenerToMap("menu", L) and showTargetAdunit("menu", "u1"), this is "menu",
            // and L gets the event after the global listener.
            String gameEntry = interstitial.getCurrentTryToShowGameEntry();
            if (gameEntry != null && gameEntry.length() > 0) {//首先找出gameEntry
                if (LansaNiaInterstitial.globalListener != null) {
                    LansaNiaInterstitial.globalListener.onInterstitialShown(interstitial);
                }
                //从Map中找出对应的listener
                if (cacheListenerMap.containsKey(gameEntry)) {
                    LansaNiaInterstitial.InterstitialAdListener mInterstitialAdListener = cacheListenerMap.get(gameEntry);
                    mInterstitialAdListener.onInterstitialShown(interstitial);
                }
            } else {
                // With no game entry, only the global listener hears the event and the miss is
                // logged; clicks and dismissals behave the same way.
                if (LansaNiaInterstitial.globalListener != null) {
                    LansaNiaInterstitial.globalListener.onInterstitialShown(interstitial);
                }
                AdTracker.reporter.log("can't not fing onInterstitialShown null");
            }
        }


        @Override
        public void onInterstitialClicked(LansaNiaInterstitial interstitial) {
            String gameEntry = interstitial.getCurrentTryToShowGameEntry();
            if (gameEntry != null && gameEntry.length() > 0) {//首先找出gameEntry
                if (LansaNiaInterstitial.globalListener != null) {
                    LansaNiaInterstitial.globalListener.onInterstitialClicked(interstitial);
                }
                //从Map中找出对应的listener
                if (cacheListenerMap.containsKey(gameEntry)) {
                    LansaNiaInterstitial.InterstitialAdListener mInterstitialAdListener = cacheListenerMap.get(gameEntry);
                    mInterstitialAdListener.onInterstitialClicked(interstitial);
                }
            } else {
                if (LansaNiaInterstitial.globalListener != null) {
                    LansaNiaInterstitial.globalListener.onInterstitialClicked(interstitial);
                }
                AdTracker.reporter.log("can't not fing onInterstitialClicked null");
            }
        }

        @Override
        public void onInterstitialDismissed(LansaNiaInterstitial interstitial) {
            // When session stats are on, the end time is stamped and the ins count is raised with
            // a null network type.
            if (AdTracker.sessionStats.enabled) {
                AdTracker.sessionStats.lastShowEndTime = System.currentTimeMillis();
                AdTracker.sessionStats.addCount("ins", null);
            }
            // This second count, keyed by the ad network type, runs whether or not session stats
            // are on, but only when the response is known; when both hold, a single dismissal adds
            // two counts.
            if(interstitial.mInterstitialView.mAdViewController!=null
                    && interstitial.mInterstitialView.mAdViewController.mAdResponse!=null) {
                String value = interstitial.mInterstitialView.mAdViewController.mAdResponse.getNetworkType();
                Log.d("LManager",  "JDInterstitialManager---插屏结束:"+value+"次数加1");

                AdTracker.sessionStats.addCount("ins", value);
            }
            String gameEntry = interstitial.getCurrentTryToShowGameEntry();
            if (gameEntry != null && gameEntry.length() > 0) {//首先找出gameEntry
                if (LansaNiaInterstitial.globalListener != null) {
                    LansaNiaInterstitial.globalListener.onInterstitialDismissed(interstitial);
                }
                //从Map中找出对应的listener
                if (cacheListenerMap.containsKey(gameEntry)) {
                    LansaNiaInterstitial.InterstitialAdListener mInterstitialAdListener = cacheListenerMap.get(gameEntry);
                    mInterstitialAdListener.onInterstitialDismissed(interstitial);
                }
            } else {
                if (LansaNiaInterstitial.globalListener != null) {
                    LansaNiaInterstitial.globalListener.onInterstitialDismissed(interstitial);
                }
                AdTracker.reporter.log("can't not fing onInterstitialDismissed null");
            }
        }
    };


    @ReflectionTarget
    public static void LoadInterstitial(String adUnitId, Activity activity) {
        // The maps are public and not final, so they are recreated here if they were set to null
        // from outside.
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
        // Every call, whether the interstitial is new or cached, sets defaultListener again and
        // starts a new load.
        LansaNiaInterstitial interstitial;
        if (cacheMap.containsKey(adUnitId)) {
            interstitial = cacheMap.get(adUnitId);
        } else {
            // The activity is used only when the ad unit is first seen; later calls for the same
            // id reuse the cached object and ignore the activity passed.
            interstitial = new LansaNiaInterstitial(activity, adUnitId);
            //标志是内部缓存的
            interstitial.setInsideObject(true);
            cacheMap.put(adUnitId, interstitial);
        }
        //setListener-不对外
        interstitial.setInterstitialAdListenerButNotCacheToMap(defaultListener);
        //加载
        interstitial.loadInManager();
    }

    public static boolean showTargetAdunit(String gameEntry, String adunitID) {
        AdTracker.reporter.log("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID);
        // Each failure path returns false without showing anything: an empty or null id, no map,
        // an unknown id, or a null entry.
        if (adunitID == null || adunitID.length() == 0) {
            return false;
        }
        if (cacheMap == null) {
            AdTracker.reporter.log("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID + "--cacheMap is null return");
            return false;
        }
        if (cacheMap.containsKey(adunitID)) {
            LansaNiaInterstitial interstitial = cacheMap.get(adunitID);
            if (interstitial != null) {
                //必须先把当前的gameEntry缓存下来
                interstitial.setCurrentTryToShowGameEntry(gameEntry);
                // The game entry is stored before the show because defaultListener reads it in the
                // callbacks to find the listener; the result is whatever showInManager returns.
                return interstitial.showInManager();
            } else {
                AdTracker.reporter.log("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID + "--cacheMap not contain LansaNiaInterstitial adunitId:" + adunitID);
                return false;
            }
        } else {
            AdTracker.reporter.log("showTargetAdunit:gameEntry:" + gameEntry + "--adunitID:" + adunitID + "--cacheMap not contain adunitId:" + adunitID);
            return false;
        }
    }


    //为这个gameEntry的所有adunit设置监听
    public static void CacheListenerToMap(String gameEntry, LansaNiaInterstitial.InterstitialAdListener listener) {
        if (cacheListenerMap == null) {
            cacheListenerMap = new HashMap<>();
        }
        // A null listener or an empty game entry is ignored rather than stored, so it cannot clear
        // an existing registration.
        if (listener == null || gameEntry == null || gameEntry.length() == 0) {
            return;
        }
        cacheListenerMap.put(gameEntry, listener);
    }


}
