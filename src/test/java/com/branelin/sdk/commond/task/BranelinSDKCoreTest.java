/*
 * Exercises BranelinSDKCore against a local GameServer started before each test: init with online
 * params and update info, its failure codes, lifecycle forwarding from UnityPlayerActivity, role
 * reporting and exit. Work runs on background threads and on the main looper, so await()
 * alternates idling the looper with real sleeps until a condition holds. Tests count task starts
 * and events by scanning JMData's shared event list and compare counts from before and after.
 * Config edits go to the cached sdkinfo JSON and are restored in stopServer, so later tests see
 * the defaults.
 */
package com.branelin.sdk.commond.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.base.log.JMData;
import com.belridor.meal2.UnityPlayerActivity;
import com.branelin.BranelinUnityPlugin;
import com.branelin.Callbacks.Result;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.rating.RatingActivity;
import com.google.android.gms.games.PlayGamesSignIn;
import com.google.gson.JsonParser;
import com.ss.android.common.applog.TeaAgent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import r.RequestParamProvider;
import server.GameServer;

/** The SDK's entry: init against the server stand-in, lifecycle forwarding, role and exit. */
@RunWith(RobolectricTestRunner.class)
public class BranelinSDKCoreTest {
    /**
     * A singleton, so init state carries across tests; startServer resets the statics the tests
     * depend on.
     */
    private final BranelinSDKCore core = BranelinSDKCore.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private GameServer server;

    /** Runs the main looper until done; every tenth step moves its clock a second (retries wait 3 s, 5 s). */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 300 steps at most: 270 advance the clock 10 ms and 30 advance it 1000 ms, about 32.7 s
        // of looper time; the 10 ms real sleeps let background threads make progress, and the
        // final assert fails if the condition never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i % 10 == 9 ? 1000 : 10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Result<BranelinSDKInitResult> init() throws InterruptedException {
        Result<BranelinSDKInitResult> result = new Result<>();
        // Content version 3.1 is later expected as the cp_content_version request parameter.
        core.SDKInit(activity, new BranelinSDKConfiguration().setGameContentVersion("3.1"), result);
        await(result::done);
        return result;
    }

    /** The loaded sdkinfo.res, changed in place by a test and mended in @After. */
    private JSONObject config() throws Exception {
        // Loads the config into cachedConfig before reflection reads it; the returned object is
        // the one the SDK uses, so edits to it change what init sees.
        SDKConfigManager.hasRequiredConfig(activity);
        Field cached = SDKConfigManager.class.getDeclaredField("cachedConfig");
        cached.setAccessible(true);
        return (JSONObject) cached.get(null);
    }

    private static List<Map<String, Object>> events(String key, String value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> event : JMData.getEvents()) {
            // value.equals also skips events that lack the key, since their get returns null.
            if (value.equals(event.get(key))) {
                found.add(event);
            }
        }
        return found;
    }

    /**
     * Each start of a command is logged as an event whose taskName is the command's name.
     */
    private static int taskStarts(String taskName) {
        return events("taskName", taskName).size();
    }

    @Before
    public void startServer() throws Exception {
        // Without this reset, a previous test's successful init would send this test straight to
        // the fast path.
        CmdSdkinit.hadinitSucceed = false;
        BranelinSDKCore.addChatGroupUrl = null;
        server = GameServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Restores the keys tests change; game_id is removed by two of them.
        config().put("game_id", "meal2").put("enable_start_push", false).put("toutiao_mobile_appid", "");
    }

    @Test
    public void initTakesTheServersOnlineParamsThenTheFastPath() throws Exception {
        // Online params the server answers with: a chat group URL and the rating settings that are
        // asserted after init.
        server.openParams = JsonParser.parseString("{\"social\":{\"addChatGroupUrl\":\"https://chat.example/meal2\"},"
                + "\"askRating\":{\"isEnableRating\":\"true\",\"rating_pgk\":\"com.android.vending\"}}").getAsJsonObject();
        config().put("enable_start_push", true).put("toutiao_mobile_appid", "7")
                .put("toutiao_channel", "meal").put("toutiao_appname", "Meal");
        // Before init there is no chat group URL, so nothing opens.
        assertFalse(core.openJoinChatGroup(activity));

        assertTrue(init().value != null);
        assertEquals("3.1", RequestParamProvider.getInstance().getParams().get("cp_content_version"));
        assertTrue(core.openJoinChatGroup(activity));
        assertEquals("https://chat.example/meal2", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(RatingActivity.enableRating);
        assertEquals("com.android.vending", RatingActivity.marketPackageName);
        // Push init is logged, and TeaAgent records its init with the three config values set
        // above, in the order appid, channel, appname.
        assertTrue(ShadowLog.getLogsForTag("LManager").stream().anyMatch(log -> log.msg.equals("XGPush---start init push.")));
        assertTrue(TeaAgent.records.contains("init 7 meal Meal"));
        core.onActivityResume(activity);
        assertEquals("resume", TeaAgent.records.get(TeaAgent.records.size() - 1));

        // Once init has succeeded it is not run again: no server is needed.
        server.stop();
        assertTrue(init().value != null);
    }

    @Test
    public void initFailsWith10022WithoutRequiredConfigAnd10012WhenTheServerIsDown() throws Exception {
        // Without game_id init fails with 10022; with game_id back but the server stopped it fails
        // with 10012.
        config().remove("game_id");
        assertEquals(10022, init().error.getClientCode());
        config().put("game_id", "meal2");
        server.stop();
        assertEquals(10012, init().error.getClientCode());
    }

    @Test
    public void updateInfoShowsThePromptInsteadOfFinishing() throws Exception {
        // Update info in the init answer makes init show the prompt, and the result stays pending
        // until Later is clicked.
        server.updateInfo = JsonParser.parseString("{\"method\":\"SHOP\",\"message_url\":\"http://127.0.0.1/notice\","
                + "\"is_mandatory\":false,\"download_files\":[],\"shop_info\":{\"type\":\"GOOGLE_PLAY\","
                + "\"url\":\"market://details?id=com.belridor.meal2\",\"package_name\":\"com.android.vending\"}}")
                .getAsJsonObject();
        Result<BranelinSDKInitResult> result = new Result<>();
        core.SDKInit(activity, new BranelinSDKConfiguration(), result);
        // The prompt sits in its own window rather than the activity's content, so it is searched
        // across all window manager views.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        ArrayList<View> later = new ArrayList<>();
        // findViewsWithText appends to later, which becomes non-empty once any window shows a view
        // with the text Later.
        await(() -> {
            for (View window : windows.getViews()) {
                window.findViewsWithText(later, "Later", View.FIND_VIEWS_WITH_TEXT);
            }
            return !later.isEmpty();
        });
        assertFalse(result.done());

        later.get(0).performClick();
        await(result::done);
        assertTrue(result.value != null);
    }

    @Test
    public void launcherActivityForwardsItsLifecycleAndResults() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        assertSame(game, BranelinUnityPlugin.mActivity);
        // Counts taken before the sign-in, so each lifecycle step below must add exactly one.
        int resumes = taskStarts("CmdActivityOnResume");
        int pauses = taskStarts("CmdActivityOnPause");
        int results = taskStarts("CmdActivityResult");

        // The Play Games sign-in answers through the game activity's result.
        Result<BranelinSDKLoginResult> login = new Result<>();
        // The sign-in answer is delivered between pause and resume, which adds one resume, one
        // pause and one result task.
        BranelinSDKLoginManager.getInstance().loginWithGooglePlayGame(game, new LoginWithGooglePlayGameRequest().setCreateAccount(true), login);
        await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        // Only messages sent to Unity after this index are checked.
        int sent = UnityPlayer.sent.size();
        controller.pause();
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, PlayGamesSignIn.signInResult("ann"));
        controller.resume();
        await(login::done);
        assertTrue(login.value.getAccessToken().getSessionToken() != null);
        // The game shell's own sign-in does not take the SDK's result for one of its own.
        for (String[] message : UnityPlayer.sent.subList(sent, UnityPlayer.sent.size())) {
            assertFalse(message[2].contains("\"success\":false"));
        }
        assertEquals(resumes + 1, taskStarts("CmdActivityOnResume"));
        assertEquals(pauses + 1, taskStarts("CmdActivityOnPause"));
        assertEquals(results + 1, taskStarts("CmdActivityResult"));
    }

    @Test
    public void rotationKeepsTheLauncherActivityAndReachesTheSdk() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        int changes = taskStarts("CmdActivityOnConfigurationChange");
        // The activity is expected to survive the configuration change (assertSame) and still
        // forward it to the SDK as a task.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(game, controller.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, game.getResources().getConfiguration().orientation);
        assertEquals(changes + 1, taskStarts("CmdActivityOnConfigurationChange"));
    }

    @Test
    public void roleIsReportedOnceInitIsDoneAndRetriedWhileItFails() throws Exception {
        BranelinSDKEvents.setContextHolder(activity);
        core.setGameUserID(activity, "role-7");
        BranelinSDKRoleInfo role = new BranelinSDKRoleInfo(activity, "Ann", "c-1", 12, "East", "s-1");
        // Without game_id the report keeps failing; it runs three times in all, and ten more
        // seconds of looper time bring no fourth.
        config().remove("game_id");
        int reports = taskStarts("CmdReportRoleInfo");
        core.onRoleLoaded(role);
        await(() -> taskStarts("CmdReportRoleInfo") == reports + 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(reports + 3, taskStarts("CmdReportRoleInfo"));
        config().put("game_id", "meal2");

        // With game_id restored the report succeeds and logs playerInfoUpload carrying the
        // character ID and the user ID given to setGameUserID.
        core.onRoleLoaded(role);
        await(() -> !events("characterID", "c-1").isEmpty());
        Map<String, Object> report = events("characterID", "c-1").get(0);
        assertEquals("playerInfoUpload", report.get("event"));
        assertEquals("role-7", report.get("cp_account_id"));

        Result<String> exit = new Result<>();
        // After the role report, exitGame answers success.
        core.exitGame(activity, exit);
        await(exit::done);
        assertEquals("success", exit.value);
    }
}
