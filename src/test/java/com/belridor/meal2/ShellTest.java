/*
 * Drives the game's launcher activity, UnityPlayerActivity, under Robolectric and checks each
 * meal2_ method by what it starts, shows or sends back to the engine. Sends are read from
 * UnityPlayer.sent, a list of three-string arrays whose third entry is the message. Setup clears
 * that list and builds the activity from the package's launch intent, so each test sees only
 * start-up sends and its own. Analytics checks read only the tail of MobclickAgent.records and
 * AppEventsLogger.records, because those lists are not cleared here. Timed behaviour is stepped
 * with idleFor on the main looper; only vibration waits in real time.
 */
package com.belridor.meal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.belridor.meal2.sdk.upush.Meal2FbNotificationBroadcast;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import installreferrer.InstallReferrerClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** The game's calls on the launcher activity, one test per job, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;

    @Before
    public void start() {
        // The list is static and survives between tests, so it is cleared before start-up sends
        // are recorded.
        UnityPlayer.sent.clear();
        Context app = RuntimeEnvironment.getApplication();
        // Starts the activity with the same intent the home screen would deliver.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        activity = controller.get();
        // Runs work posted during create and resume before any test asserts on it.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastSent() {
        // Returns the message of the latest send; throws IndexOutOfBoundsException if nothing was
        // sent.
        return UnityPlayer.sent.get(UnityPlayer.sent.size() - 1)[2];
    }

    private String nextStartedData() {
        // Consumes the next started intent, so successive calls read successive starts.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsSplashAndOverlayUntilHidden() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        UnityPlayer unity = (UnityPlayer) content.getChildAt(0);
        // Content holds the engine view plus one overlay, and the engine view holds the splash.
        assertEquals(2, content.getChildCount());
        assertEquals(1, unity.getChildCount());
        assertTrue(App.instance == activity.getApplication());

        // The splash is still up after 9 seconds of looper time and gone by 11, so it is removed
        // somewhere in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(1, unity.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, unity.getChildCount());
        // Hiding the splash page removes the overlay and leaves only the engine view in content.
        activity.meal2_hideSplashPage();
        assertEquals(1, content.getChildCount());

        int sent = UnityPlayer.sent.size();
        controller.pause().stop();
        // Pause plus stop must produce exactly two sends.
        assertEquals(sent + 2, UnityPlayer.sent.size());
    }

    @Test
    public void googleSignInSendsAccountAndSignsOut() {
        activity.meal2_googleLogin();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the sign-in screen as the Google activity would, with an ID token extra.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "g-token"));
        idle();
        // The last send is JSON carrying success, type and a non-empty id.
        JsonObject account = JsonParser.parseString(lastSent()).getAsJsonObject();
        assertTrue(account.get("success").getAsBoolean());
        assertEquals("google", account.get("type").getAsString());
        assertFalse(account.get("id").getAsString().isEmpty());
        // A successful sign-in leaves a Firebase login, and sign-out clears it.
        assertTrue(activity.meal2_firebaseIsLogin());
        activity.meal2_firebaseSignOut();
        assertFalse(activity.meal2_firebaseIsLogin());
    }

    @Test
    public void facebookSignInSendsAccount() {
        activity.meal2_facebookLogin();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(CallbackManager.EXTRA_ACCESS_TOKEN, "fb-token"));
        idle();
        JsonObject account = JsonParser.parseString(lastSent()).getAsJsonObject();
        assertTrue(account.get("success").getAsBoolean());
        assertEquals("facebook", account.get("type").getAsString());
        // Ends the Firebase session this test opened.
        activity.meal2_firebaseSignOut();
    }

    @Test
    public void cancelledSignInSendsFailure() {
        activity.meal2_googleLogin();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("{\"success\":false}", lastSent());
        // Clearing here means the next check can only pass if Facebook sends its own failure, not
        // by reading Google's.
        UnityPlayer.sent.clear();
        activity.meal2_facebookLogin();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("{\"success\":false}", lastSent());
        assertFalse(activity.meal2_firebaseIsLogin());
    }

    @Test
    public void deviceQueries() {
        // Installs a one-entry signature on the package info before the hash is queried.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .signatures = new Signature[]{new Signature("3082")};
        assertEquals(2, activity.meal2_ver_code());
        assertEquals(Build.VERSION.SDK_INT, activity.meal2_sdk_int());
        assertEquals("en_US", activity.meal2_lang());
        assertEquals("US", activity.meal2_getCountry());
        assertEquals(Build.MANUFACTURER, activity.meal2_dev_fac());
        assertEquals(Build.MODEL, activity.meal2_dev_model());
        assertEquals("mobile", activity.meal2_network());
        assertFalse(activity.meal2_umid().isEmpty());
        // The id is stable across calls.
        assertEquals(activity.meal2_umid(), activity.meal2_umid());
        assertFalse(activity.meal2_getFirebaseToken().isEmpty());
        // The hidden strings are "": no certificate type for the hash, no settings key for the id.
        assertNull(activity.meal2_hash());
        assertEquals("", activity.meal2_aid());
        // Calls without an assertion only check that they return without throwing.
        activity.meal2_isNetworkAvailable();
        activity.meal2_isRoot();
        activity.meal2_isVPN();
        activity.meal2_idfa();

        // The uid is stored in App.uid, and clearing ad words leaves the stored value empty.
        activity.meal2_sendUID("u1");
        assertEquals("u1", App.uid);
        activity.meal2_clearAdWords();
        assertEquals("", activity.meal2_getAdWords());

        assertFalse(activity.meal2_isProxy());
        // Setting http.proxyHost turns the proxy check on; system properties are JVM-wide, so
        // finally removes it for later tests.
        System.setProperty("http.proxyHost", "127.0.0.1");
        try {
            assertTrue(activity.meal2_isProxy());
        } finally {
            System.clearProperty("http.proxyHost");
        }
    }

    @Test
    public void analyticsReachUmengAndFacebook() {
        activity.meal2_startLevel("3");
        activity.meal2_finishLevel("3");
        activity.meal2_failLevel("4");
        activity.meal2_onProfileSignIn("acc");
        activity.meal2_setPlayerLevel(5);
        activity.meal2_onEventParam("e", "p");
        activity.meal2_onEvent("e", Collections.singletonMap("k", "v"));
        activity.meal2_onEventValue("e", 7);
        // Only the last eight records are compared, so earlier entries in the list don't matter.
        int n = MobclickAgent.records.size();
        // The profile sign-in is recorded by the account's hashCode while App.accountId keeps the
        // raw id; the value event records a null map.
        assertEquals(java.util.Arrays.asList("startLevel 3", "finishLevel 3", "failLevel 4",
                        "onProfileSignIn " + "acc".hashCode(), "setPlayerLevel 5", "onEvent e p",
                        "onEvent e {k=v}", "onEventValue e null 7"),
                MobclickAgent.records.subList(n - 8, n));
        assertEquals("acc", App.accountId);

        // Without a value the event records null; without parameters it records an empty map; a
        // JSON string of parameters becomes a map.
        activity.meal2_onFBEvent("a");
        activity.meal2_onFBEvent("b", 2.5);
        activity.meal2_onFBEvent("c", "{\"k\":\"v\"}");
        activity.meal2_onFBEvent("d", 1.0, "{\"k\":\"v\"}");
        n = AppEventsLogger.records.size();
        assertEquals(java.util.Arrays.asList("a null {}", "b 2.5 {}", "c null {k=v}", "d 1.0 {k=v}"),
                AppEventsLogger.records.subList(n - 4, n));
    }

    @Test
    public void storeAndLinksOpenTheirPages() {
        activity.meal2_openAppInGooglePlay();
        // Both store calls open a page whose data is this package's name.
        assertEquals("com.belridor.meal2", nextStartedData());
        activity.meal2_rateStar();
        assertEquals("com.belridor.meal2", nextStartedData());
        activity.meal2_openAppInGooglePlayByPg("com.other.game");
        // For another package the data is that name followed by belridor_meal2.
        assertEquals("com.other.gamebelridor_meal2", nextStartedData());
        // Only the url field of the JSON decides what is opened.
        activity.meal2_updateApp("{\"releaseNote\":\"com.belridor.meal2\",\"url\":\"https://example.com/a.apk\"}");
        assertEquals("https://example.com/a.apk", nextStartedData());
        activity.meal2_openWebPage("https://example.com/");
        assertEquals("https://example.com/", nextStartedData());

        assertTrue(activity.meal2_checkAppInstalled("com.belridor.meal2"));
        assertFalse(activity.meal2_checkAppInstalled("com.other.game"));
        // An installed package is opened through its launch intent, here this same activity.
        activity.meal2_openApp("com.belridor.meal2");
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A package that isn't installed falls back to its store page, with the same suffix.
        activity.meal2_openApp("com.other.game");
        assertEquals("com.other.gamebelridor_meal2", nextStartedData());
    }

    @Test
    public void feedbackOpensMailChooser() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // Registers one compose activity with a filter built here, so the package manager has a
        // mail handler to offer.
        IntentFilter filter = new IntentFilter("");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        activity.meal2_feedback("note");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped inside the chooser, and its data starts with the URL-encoded
        // support address.
        String mailData = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString();
        assertTrue(mailData, mailData.startsWith("support%40example.com"));
    }

    @Test
    public void shareReturnsOnNextResumeAndToastShows() {
        activity.meal2_share("{\"title\":\"t\",\"message\":\"m\"}");
        // Share starts a chooser for a result with ShareHelper.REQUEST_SHARE.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, share.intent.getAction());
        assertEquals(ShareHelper.REQUEST_SHARE, share.requestCode);
        // No result is delivered; after 4 seconds of looper time, the next pause and resume is
        // what sends "true" to the engine.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        controller.pause().resume();
        assertEquals("true", lastSent());

        activity.meal2_copy("copied", "");
        activity.meal2_toast("hello");
        // The toast is shown through the main looper, so it is idled before the check.
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialShowsOnceReadyAndKeepsItsInterval() {
        activity.meal2_preLoadInterstitialAd("unit");
        // Preloading marks the unit as loaded, and showing it uses up the preload.
        assertTrue(activity.meal2_isPreLoadIntersititialAd("unit"));
        // 30 is the interval between shows, counted in looper seconds by the steps below.
        activity.meal2_setIntstitlAdInterval(30);
        activity.meal2_showInterstitialAd("unit");
        assertFalse(activity.meal2_isPreLoadIntersititialAd("unit"));

        activity.meal2_preLoadInterstitialAd("unit");
        // About 20 seconds after the last show the interval has not passed, so the show is skipped
        // and the ad stays loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        activity.meal2_showInterstitialAd("unit");
        assertTrue(activity.meal2_isPreLoadIntersititialAd("unit"));
        // At about 31 seconds the interval has passed, and the show uses the ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        activity.meal2_showInterstitialAd("unit");
        assertFalse(activity.meal2_isPreLoadIntersititialAd("unit"));
    }

    @Test
    public void vibrateAndCancel() throws InterruptedException {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        activity.meal2_vibrate(300, 128);
        // Vibration may start off the main thread, so this polls in real time for up to 2 seconds
        // (200 × 10 ms).
        for (int i = 0; i < 200 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        // Only the duration is checked; the amplitude of 128 isn't.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        activity.meal2_virateCancel();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void encryptedStringRoundTripsWithItsPackageOnly() {
        // The sealed form differs from the plaintext and contains none of it.
        String sealed = activity.meal2_encryptedString("id", "save data", "pg");
        assertNotEquals("save data", sealed);
        assertFalse(sealed.contains("save"));
        // It opens only with the same id and package; another package gives "".
        assertEquals("save data", activity.meal2_decryptedString("id", sealed, "pg"));
        assertEquals("", activity.meal2_decryptedString("id", sealed, "other"));
    }

    @Test
    public void undecryptableStringGivesEmptyAndReportsError() {
        int n = MobclickAgent.records.size();
        // A string the decrypt can't open gives "" instead of throwing.
        assertEquals("", activity.meal2_decryptedString("id", "bm90IHNlYWxlZA==", "pg"));
        // The first record added after the call is the error report.
        assertTrue(MobclickAgent.records.get(n).startsWith("reportError"));
    }

    @Test
    public void installReferrerIsCapturedAtStartAndCapped() {
        // Builds a referrer of at least 1100 characters so that the cap has something to cut.
        StringBuilder referrer = new StringBuilder("utm_source=ads&utm_campaign=c&gclid=");
        while (referrer.length() < 1100) {
            referrer.append('x');
        }
        // These static fields are read during start-up, so they are set before
        // Application.onCreate runs again.
        InstallReferrerClient.referrer = referrer.toString();
        InstallReferrerClient.clickSeconds = 1000;
        try {
            RuntimeEnvironment.getApplication().onCreate();
            idle();
        } finally {
            // Reset even on failure, so later tests start without a referrer.
            InstallReferrerClient.referrer = null;
        }
        String stored = activity.meal2_getAdWords();
        // The stored value is the first 1024 characters, and the same string is sent to the
        // engine.
        assertEquals(referrer.substring(0, 1024), stored);
        assertEquals(stored, lastSent());
    }

    @Test
    public void notificationClickOpensTheActivity() {
        // A click broadcast addressed to the notification receiver.
        Intent click = new Intent(activity, Meal2FbNotificationBroadcast.class)
                .putExtra(Meal2FbNotificationBroadcast.actionExtraKey, Meal2FbNotificationBroadcast.ACTION_CLICK);
        activity.sendBroadcast(click);
        idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The activity is started from the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for a start from outside an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void networkChangesReachTheEngineUntilDestroyed() {
        // A connectivity change with no connectivity sends "false" to the engine.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();
        assertEquals("false", lastSent());
        // After destroy no further change may reach the engine, so the send count must stay the
        // same.
        controller.pause().stop().destroy();
        int sent = UnityPlayer.sent.size();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(sent, UnityPlayer.sent.size());
    }
}
