/*
 * Exercises the ad SDK through its manager entry points for banners, interstitials and rewarded
 * video, and through single adapters, with ad units configured per test by setUnit. One Recorder
 * implements every listener and flattens each callback into a string, so a whole sequence is
 * compared at once; the tracker callback given to initAds fills events. Shows, clicks and closes
 * go through Robolectric shadows for windows, dialogs, connectivity and the main looper, which is
 * idled so that posted callbacks run. The managers keep static caches, listener maps, entry
 * mappings and session counts, so each test uses its own unit ids and resets the globals it sets.
 */
package com.lansania.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.branelin.BraneLinSDK;
import com.lansania.common.LansaNia;
import com.lansania.common.LansaNiaReward;

import gamebridge.AdUnitMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Tracker events in order, each one the params map with its name added under "event".
     */
    private final List<Map<String, String>> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    /**
     * The Mintegral app id and key are registered before initAds so that it can start that
     * network; idling runs the work it posts.
     */
    @Before
    public void initAds() {
        Map<String, String> mintegral = new HashMap<>();
        mintegral.put("appid", "app1");
        mintegral.put("appkey", "key1");
        LansaNia.setNetwork(MintegralAdapterConfiguration.class.getName(), mintegral);
        BraneLinSDK.initAds(activity, "game1", "channel1", (name, params) -> {
            params.put("event", name);
            events.add(params);
        });
        ShadowLooper.idleMainLooper();
    }

    /**
     * extras are key, value pairs; an odd count makes extras[i + 1] run past the end and throw.
     */
    private static void setUnit(String adUnitId, Class<?> adapter, String... extras) {
        Map<String, String> serverExtras = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            serverExtras.put(extras[i], extras[i + 1]);
        }
        LansaNia.setAdUnit(adUnitId, new AdResponse(adapter.getName(), adapter.getSimpleName(), serverExtras));
    }

    /**
     * Joins event, unit and error with spaces; a missing error prints as "null", as in "ad_loaded
     * banner1 null".
     */
    private String event(int index) {
        Map<String, String> e = events.get(index);
        return e.get("event") + " " + e.get("ad_unit") + " " + e.get("error");
    }

    private void goOffline() {
        // A null active network makes the device look offline to every later load.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Clicks the first child of the dialog's content view when asked, then dismisses the dialog
     * and idles so the dismiss callbacks arrive before the test checks them.
     */
    private static void closeLatestDialog(boolean clickFirst) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (clickFirst) {
            ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        }
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Finds the banner window added straight to the window manager: a ViewGroup whose first child
     * is the LansaNiaView. Gives null when no banner is up.
     */
    private ViewGroup bannerWindow() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof LansaNiaView) {
                return (ViewGroup) view;
            }
        }
        return null;
    }

    private static int gravity(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).gravity;
    }

    @Test
    public void bannerShowsAtTopOrBottomAndReportsToTheTracker() {
        setUnit("banner1", IronSourceBanner.class);
        JDBannerManager.LoadBanner("banner1", activity);
        // 1 places the banner at the top and 0 at the bottom, as the gravity checks show.
        JDBannerManager.showBanner(1);
        ShadowLooper.idleMainLooper();

        // The window holds the LansaNiaView, and the ad is that view's first child, which is
        // clicked below.
        ViewGroup window = bannerWindow();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(window));
        ((ViewGroup) window.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("ad_loaded banner1 null", event(0));
        assertEquals("ad_clicked banner1 null", event(1));
        // Every tracker event carries the game id and channel given to initAds.
        assertEquals("game1", events.get(0).get("game_id"));
        assertEquals("channel1", events.get(0).get("channel"));

        JDBannerManager.dismissBanner();
        assertNull(bannerWindow());

        // Offline, showing again still puts a window up, now at the bottom, while the tracker
        // reports the load as failed with NO_CONNECTION.
        goOffline();
        JDBannerManager.showBanner(0);
        ShadowLooper.idleMainLooper();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(bannerWindow()));
        assertEquals("ad_failed banner1 NO_CONNECTION", event(2));
    }

    @Test
    public void bannerIsShownInTheActivityOfTheLatestLoad() {
        setUnit("banner2", IronSourceBanner.class);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        JDBannerManager.LoadBanner("banner2", first.get());
        JDBannerManager.showBanner(0);
        ShadowLooper.idleMainLooper();
        // The first activity is gone before the next load, and that load must move the window to
        // activity.
        first.destroy();

        JDBannerManager.LoadBanner("banner2", activity);
        assertSame(activity, bannerWindow().getContext());
        JDBannerManager.dismissBanner();
        assertNull(bannerWindow());
    }

    @Test
    public void bannerOfAnEarlierUnitIsTakenDownWhenAnotherUnitLoads() {
        setUnit("banner3", IronSourceBanner.class);
        setUnit("banner4", IronSourceBanner.class);
        JDBannerManager.LoadBanner("banner3", activity);
        JDBannerManager.showBanner(1);
        // Loads banner4 while banner3 is showing; one dismiss afterwards leaves no banner window,
        // so banner3's window was taken down.
        JDBannerManager.LoadBanner("banner4", activity);

        JDBannerManager.dismissBanner();
        assertNull(bannerWindow());
    }

    @Test
    public void interstitialIsCachedPerUnitAndShownForTheEntryListener() {
        // The Mintegral interstitial reads its code id from the codeid extra.
        setUnit("inter1", MintegralInterstitial.class, "codeid", "c1");
        JDInterstitalManager.LoadInterstitial("inter1", activity);
        LansaNiaInterstitial cached = JDInterstitalManager.cacheMap.get("inter1");
        // A second load of a cached unit keeps the same object in cacheMap rather than making a
        // new one.
        JDInterstitalManager.LoadInterstitial("inter1", activity);
        assertSame(cached, JDInterstitalManager.cacheMap.get("inter1"));
        ShadowLooper.idleMainLooper();
        JDInterstitalManager.CacheListenerToMap("level_end", recorder);

        // An unknown or empty unit id is refused with false.
        assertFalse(JDInterstitalManager.showTargetAdunit("level_end", "unknown"));
        assertFalse(JDInterstitalManager.showTargetAdunit("level_end", ""));
        assertTrue(JDInterstitalManager.showTargetAdunit("level_end", "inter1"));
        closeLatestDialog(true);

        assertEquals(List.of("shown", "clicked", "dismissed"), recorder.heard);
    }

    @Test
    public void interstitialWithoutEntryReachesOnlyTheGlobalListenerAndIsCounted() {
        setUnit("inter2", MintegralInterstitial.class, "codeid", "c2");
        JDInterstitalManager.LoadInterstitial("inter2", activity);
        ShadowLooper.idleMainLooper();
        Recorder entryListener = new Recorder();
        JDInterstitalManager.CacheListenerToMap("menu", entryListener);
        // globalListener is static, so it is cleared after the show to keep other tests from
        // hearing it.
        LansaNiaInterstitial.globalListener = recorder;
        // sessionStats counts persist across tests, so the count under "ins:" plus the adapter's
        // simple name is read first and compared by difference.
        int shows = AdTracker.sessionStats.counts.getOrDefault("ins:MintegralInterstitial", 0);

        // With an empty entry, the listener registered for "menu" is not told; only the global
        // listener hears.
        assertTrue(JDInterstitalManager.showTargetAdunit("", "inter2"));
        closeLatestDialog(false);
        LansaNiaInterstitial.globalListener = null;

        assertEquals(List.of("shown", "dismissed"), recorder.heard);
        assertEquals(List.of(), entryListener.heard);
        assertEquals(shows + 1, (int) AdTracker.sessionStats.counts.get("ins:MintegralInterstitial"));
    }

    @Test
    public void listenerMapIgnoresEmptyEntriesAndNullListenersAndKeepsTheLast() {
        JDInterstitalManager.CacheListenerToMap("", recorder);
        JDInterstitalManager.CacheListenerToMap("shop", null);
        // Neither an empty entry nor a null listener is stored.
        assertFalse(JDInterstitalManager.cacheListenerMap.containsKey(""));
        assertFalse(JDInterstitalManager.cacheListenerMap.containsKey("shop"));

        Recorder second = new Recorder();
        JDInterstitalManager.CacheListenerToMap("shop", recorder);
        JDInterstitalManager.CacheListenerToMap("shop", second);
        // A second listener for the same entry replaces the first.
        assertSame(second, JDInterstitalManager.cacheListenerMap.get("shop"));
    }

    @Test
    public void rewardedVideoReachesTheGameUnderItsEntry() {
        LansaNia.setUnityAdsCallBack();
        // The reward label and amount come from the unit's extras: coins, 5.
        setUnit("video1", Object.class, "reward_label", "coins", "reward_amount", "5");
        JDRewardManager.setGameVideoListener(recorder);
        JDRewardManager.setLoadVideoListener();
        // video1 is mapped to the entry daily_bonus as a reward. video2 is mapped only as an
        // interstitial and is given no unit here, and its load fails with NO_FILL under its own
        // id.
        AdUnitMapper.setGameEntry("video1", "reward", "daily_bonus");
        AdUnitMapper.setGameEntry("video2", "interstitial", "daily_bonus");

        JDRewardManager.ManagerLoadRewardedVideo("video1");
        JDRewardManager.ManagerLoadRewardedVideo("video2");
        BraneLinSDK.onResume(activity);
        LansaNiaRewardedVideoManager.showVideo("video1");
        closeLatestDialog(true);

        // Once shown, callbacks name the game entry daily_bonus instead of the unit id, and
        // completion carries the entries as a set.
        assertEquals(List.of("loaded video1", "loadFailed video2 NO_FILL", "videoStarted daily_bonus",
                "videoClicked daily_bonus", "completed [daily_bonus] coins 5", "closed daily_bonus"), recorder.heard);
        // After the close, video1 no longer maps to an entry.
        assertNull(AdUnitMapper.toGameEntry("video1"));
    }

    @Test
    public void unmappedVideoPassesItsUnitIdAndAMissingRewardIsReplaced() {
        JDRewardManager.setGameVideoListener(recorder);
        JDRewardManager.setLoadVideoListener();
        BraneLinSDK.onResume(activity);

        // video3 has neither a unit nor an entry: callbacks carry its unit id, and the missing
        // reward becomes label TEST, amount 1.
        LansaNiaRewardedVideoManager.showVideo("video3");
        closeLatestDialog(false);

        assertEquals(List.of("videoStarted video3", "completed [video3] TEST 1", "closed video3"), recorder.heard);
    }

    @Test
    public void initAdsStartsTheNetworksAndPauseStopsFullScreenAds() {
        assertTrue(MintegralAdapterConfiguration.initSuccess());
        // APP_ID comes from the appid registered before initAds.
        assertEquals("app1", MintegralAdapterConfiguration.APP_ID);
        JDRewardManager.setGameVideoListener(recorder);
        JDRewardManager.setLoadVideoListener();

        BraneLinSDK.onStart(activity);
        BraneLinSDK.onResume(activity);
        LansaNiaRewardedVideoManager.showVideo("video4");
        // After onPause the same unit gets a playback error instead of starting. The first show
        // was never closed, so no completed or closed entries follow it.
        BraneLinSDK.onPause(activity);
        LansaNiaRewardedVideoManager.showVideo("video4");

        assertEquals(List.of("videoStarted video4", "playbackError video4 VIDEO_PLAYBACK_ERROR"), recorder.heard);
    }

    /**
     * Loads a LansaNiaView directly rather than through the banner manager, and clicks the ad if
     * one was added. Returns the shared heard list, so calls accumulate.
     */
    private List<String> loadBanner(String adUnitId) {
        LansaNiaView view = new LansaNiaView(activity);
        view.setBannerAdListener(recorder);
        view.setAdUnitId(adUnitId);
        view.loadAd();
        ShadowLooper.idleMainLooper();
        if (view.getChildCount() > 0) {
            view.getChildAt(0).performClick();
        }
        return recorder.heard;
    }

    @Test
    public void mintegralBannerLoadsWithItsCodeIdAndMapsItsFailures() {
        setUnit("mtg1", MintegralBanner.class, "codeid", "c1");
        setUnit("mtg2", MintegralBanner.class, "appid", "x");
        // mtg1 has a code id, mtg2 only an app id, and mtg3 no extras.
        setUnit("mtg3", MintegralBanner.class);
        assertEquals(List.of("loaded", "clicked"), loadBanner("mtg1"));
        // Cleared so that only the failures below are compared.
        recorder.heard.clear();

        loadBanner("mtg2");
        loadBanner("mtg3");
        goOffline();
        loadBanner("mtg1");
        // Missing code ids give INTERNAL_ERROR; with a code id but offline, the banner load gives
        // NO_FILL.
        assertEquals(List.of("failed INTERNAL_ERROR", "failed INTERNAL_ERROR", "failed NO_FILL"), recorder.heard);
    }

    @Test
    public void mintegralAdaptersReportAnEmptyCodeId() {
        setUnit("mtg4", MintegralBanner.class, "codeid", "");
        loadBanner("mtg4");
        // An empty code id counts as missing for both the banner and the interstitial adapter.
        new MintegralInterstitial().loadInterstitial(activity, recorder, null, Map.of("codeid", ""));
        assertEquals(List.of("failed INTERNAL_ERROR", "failed INTERNAL_ERROR"), recorder.heard);
    }

    @Test
    public void mintegralInterstitialMapsItsFailures() {
        setUnit("inter3", MintegralInterstitial.class, "appid", "x");
        setUnit("inter4", MintegralInterstitial.class, "codeid", "c4");
        goOffline();
        for (String unit : new String[]{"inter3", "inter4"}) {
            LansaNiaInterstitial interstitial = new LansaNiaInterstitial(activity, unit);
            // Not cached to the listener map, so only recorder hears these loads.
            interstitial.setInterstitialAdListenerButNotCacheToMap(recorder);
            interstitial.loadInManager();
        }
        // Null extras fail like a missing code id.
        new MintegralInterstitial().loadInterstitial(activity.getApplication(), recorder, null, null);
        ShadowLooper.idleMainLooper();

        // Offline with a code id, the interstitial reports UNSPECIFIED, unlike the banner's
        // NO_FILL.
        assertEquals(List.of("failed INTERNAL_ERROR", "failed UNSPECIFIED", "failed INTERNAL_ERROR"), recorder.heard);
        assertEquals("onVideoLoadFail:no network connection", LansaNiaErrorCode.UNSPECIFIED.toString());
    }

    @Test
    public void htmlInterstitialRoutesPageEventsToTheAdapterListener() {
        HtmlInterstitialWebView webView = new HtmlInterstitialWebView(activity, null);
        webView.init(recorder, null, null);
        // The client installed by init is driven by hand to fake page events.
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageFinished(webView, "about:blank");
        client.shouldOverrideUrlLoading(webView, "https://example.com/");
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "", "about:blank");

        // A finished page means loaded, an intercepted URL means clicked, and ERROR_CONNECT maps
        // to NO_CONNECTION.
        assertEquals(List.of("loaded", "clicked", "failed NO_CONNECTION"), recorder.heard);
    }

    /** Records what each ad listener hears. */
    private static class Recorder implements LansaNiaInterstitial.InterstitialAdListener,
            CustomEventInterstitial.CustomEventInterstitialListener, LansaNiaView.BannerAdListener,
            LansaNiaRewardedVideoListener {
        final List<String> heard = new ArrayList<>();

        /**
         * The overloads that take the ad forward to the plain ones, so interstitial and adapter
         * callbacks record the same words; banner loaded and clicked reuse them too.
         */
        @Override public void onInterstitialLoaded(LansaNiaInterstitial i) { onInterstitialLoaded(); }
        @Override public void onInterstitialFailed(LansaNiaInterstitial i, LansaNiaErrorCode code) { onInterstitialFailed(code); }
        @Override public void onInterstitialShown(LansaNiaInterstitial i) { onInterstitialShown(); }
        @Override public void onInterstitialClicked(LansaNiaInterstitial i) { onInterstitialClicked(); }
        @Override public void onInterstitialDismissed(LansaNiaInterstitial i) { onInterstitialDismissed(); }
        @Override public void onInterstitialLoaded() { heard.add("loaded"); }
        @Override public void onInterstitialFailed(LansaNiaErrorCode code) { heard.add("failed " + code.name()); }
        @Override public void onInterstitialShown() { heard.add("shown"); }
        @Override public void onInterstitialClicked() { heard.add("clicked"); }
        @Override public void onInterstitialDismissed() { heard.add("dismissed"); }
        @Override public void onBannerLoaded(LansaNiaView b) { onInterstitialLoaded(); }
        @Override public void onBannerFailed(LansaNiaView b, LansaNiaErrorCode code) { heard.add("failed " + code.name()); }
        @Override public void onBannerClicked(LansaNiaView b) { onInterstitialClicked(); }
        /**
         * Expanding and collapsing are not recorded.
         */
        @Override public void onBannerExpanded(LansaNiaView b) { }
        @Override public void onBannerCollapsed(LansaNiaView b) { }
        @Override public void onRewardedVideoLoadSuccess(String unit) { heard.add("loaded " + unit); }
        @Override public void onRewardedVideoLoadFailure(String unit, LansaNiaErrorCode code) { heard.add("loadFailed " + unit + " " + code.name()); }
        @Override public void onRewardedVideoStarted(String unit) { heard.add("videoStarted " + unit); }
        @Override public void onRewardedVideoPlaybackError(String unit, LansaNiaErrorCode code) { heard.add("playbackError " + unit + " " + code.name()); }
        @Override public void onRewardedVideoClicked(String unit) { heard.add("videoClicked " + unit); }
        @Override public void onRewardedVideoClosed(String unit) { heard.add("closed " + unit); }
        @Override public void onRewardedVideoCompleted(Set<String> units, LansaNiaReward reward) {
            // units prints as a set, for example "[daily_bonus]".
            heard.add("completed " + units + " " + reward.getLabel() + " " + reward.getAmount());
        }
    }
}
