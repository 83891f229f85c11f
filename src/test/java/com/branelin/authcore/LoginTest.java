/*
 * Checks BranelinSDKLoginManager against a GameServer that is started fresh for every test, so
 * account ids run ga1, ga2, ga3 in creation order. Play Games sign-in screens are answered by
 * handing the started request's code and a result to GoogleLoginManager.onActivityResult. Each
 * login helper waits through Callbacks.await until the Result holds a value or an error. The tests
 * cover device, Google and Oppo logins, auto-login order, linking, relogin after a reused sign-in,
 * and error codes.
 */
package com.branelin.authcore;

import static com.branelin.Callbacks.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.base.log.JMData;
import com.branelin.Callbacks.Result;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.google.android.gms.games.PlayGamesSignIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import r.RequestParamProvider;
import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The manager is a singleton, so every test talks to the same instance.
     */
    private final BranelinSDKLoginManager login = BranelinSDKLoginManager.getInstance();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private GameServer server;

    /**
     * Blocks on the main looper until the callback answers, then returns the same Result.
     */
    private <T> Result<T> done(Result<T> result) throws InterruptedException {
        await(result::done);
        return result;
    }

    /** Waits for the Play Games sign-in screen and answers it as the activity result does. */
    private void answerSignIn(int resultCode, Intent data) throws InterruptedException {
        // The sign-in screen starts asynchronously; peek waits without consuming it, then get
        // consumes it for its request code.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        GoogleLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    private BranelinSDKAccessToken loginDevice() throws InterruptedException {
        Result<BranelinSDKLoginResult> result = new Result<>();
        // setCreateAccount(true) lets the server create an account for an unknown device.
        login.loginWithDevice(activity, new LoginWithDeviceRequest().setCreateAccount(true), result);
        // Throws NullPointerException if the login failed, because value stays null.
        return done(result).value.getAccessToken();
    }

    private Result<BranelinSDKLoginResult> loginGoogle(Intent signIn) throws InterruptedException {
        Result<BranelinSDKLoginResult> result = new Result<>();
        login.loginWithGooglePlayGame(activity, new LoginWithGooglePlayGameRequest().setCreateAccount(true), result);
        answerSignIn(Activity.RESULT_OK, signIn);
        return done(result);
    }

    private static List<BranelinSDKAccountType> types(BranelinSDKLinkedAccount linked) {
        // Keeps the order of getThirdPartyAccounts, which the list comparisons depend on.
        List<BranelinSDKAccountType> types = new ArrayList<>();
        for (BranelinSDKThirdPartyAccount account : linked.getThirdPartyAccounts()) {
            types.add(account.getType());
        }
        return types;
    }

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stopServer() {
        // Stopping after each test means the next one starts numbering accounts at ga1 again.
        server.stop();
    }

    @Test
    public void providerLoginsReturnTheServersAccountAndSession() throws Exception {
        BranelinSDKAccessToken device = loginDevice();
        assertEquals("ga1", device.getAccountID());
        // A login installs its session token into the shared request parameters under
        // "session-token".
        assertEquals(device.getSessionToken(), RequestParamProvider.getInstance().getParams().get("session-token"));
        assertEquals(List.of(BranelinSDKAccountType.Device), types(device.getLinkedAccount()));
        // A second device login reaches the same account with a new session token.
        BranelinSDKAccessToken again = loginDevice();
        assertEquals("ga1", again.getAccountID());
        assertNotEquals(device.getSessionToken(), again.getSessionToken());

        // A new Play Games player creates the next account and makes Google the last login type.
        BranelinSDKAccessToken google = loginGoogle(PlayGamesSignIn.signInResult("ann")).value.getAccessToken();
        assertEquals("ga2", google.getAccountID());
        assertEquals(BranelinSDKAccountType.Google, login.lastLoginType(activity));

        Result<BranelinSDKLoginResult> oppo = new Result<>();
        login.loginWithOppoNet(activity, new LoginWithOppoNetRequest().setCreateAccount(true), oppo);
        BranelinSDKAccessToken oppoToken = done(oppo).value.getAccessToken();
        assertEquals("ga3", oppoToken.getAccountID());
        assertEquals(List.of(BranelinSDKAccountType.Oppo), types(oppoToken.getLinkedAccount()));
        // The current token follows the most recent login.
        assertEquals(oppoToken.getSessionToken(), BranelinSDKAccessToken.currentAccessToken().getSessionToken());
    }

    @Test
    public void autoLoginUsesTheLastTypeElseTheDevice() throws Exception {
        // With no last type recorded, auto-login uses the device account and records Device.
        assertNull(login.lastLoginType(activity));
        Result<BranelinSDKLoginResult> first = new Result<>();
        login.autoLoginAndLink(activity, first);
        assertEquals("ga1", done(first).value.getAccessToken().getAccountID());
        assertEquals(BranelinSDKAccountType.Device, login.lastLoginType(activity));

        Result<BranelinSDKLoginResult> google = new Result<>();
        // The priority variant asks for Play Games first, which creates ga2.
        login.autoLoginAndLinkWithGooglePlayPriority(activity, google);
        answerSignIn(Activity.RESULT_OK, PlayGamesSignIn.signInResult("ann"));
        assertEquals("ga2", done(google).value.getAccessToken().getAccountID());

        Result<BranelinSDKLoginResult> last = new Result<>();
        // Plain auto-login now follows the last type, Google, so it also needs the sign-in
        // answered.
        login.autoLoginAndLink(activity, last);
        answerSignIn(Activity.RESULT_OK, PlayGamesSignIn.signInResult("ann"));
        assertEquals("ga2", done(last).value.getAccessToken().getAccountID());
        assertEquals(BranelinSDKAccountType.Google, login.lastLoginType(activity));
    }

    @Test
    public void linkedPlayGamesAccountLogsIntoTheSameGameAccount() throws Exception {
        // Clears the private currentAccount by reflection, so no account is current when the fetch
        // runs.
        Field current = CommonAccountManager.class.getDeclaredField("currentAccount");
        current.setAccessible(true);
        current.set(CommonAccountManager.getInstance(activity), null);
        Result<FetchLinkedAccountResult> none = new Result<>();
        login.fetchCurrentLinkedAccount(activity, none);
        // With no current account, the fetch fails with client code 10021 and no token exists.
        assertEquals(10021, none.error.getClientCode());
        assertNull(BranelinSDKAccessToken.currentAccessToken());

        String accountId = loginDevice().getAccountID();
        Result<LinkResult> link = new Result<>();
        // Linking adds the Play Games player to the device account, after Device in the list.
        login.linkGooglePlayGame(activity, link);
        answerSignIn(Activity.RESULT_OK, PlayGamesSignIn.signInResult("bob"));
        done(link);
        Result<FetchLinkedAccountResult> linked = new Result<>();
        login.fetchCurrentLinkedAccount(activity, linked);
        assertEquals(List.of(BranelinSDKAccountType.Device, BranelinSDKAccountType.Google),
                types(linked.value.getLinkedAccount()));

        Result<BranelinSDKLoginResult> google = new Result<>();
        // A null request still logs in, because the linked player maps to the existing account.
        login.loginWithGooglePlayGame(activity, null, google);
        answerSignIn(Activity.RESULT_OK, PlayGamesSignIn.signInResult("bob"));
        assertEquals(accountId, done(google).value.getAccessToken().getAccountID());
        assertEquals(accountId, BranelinSDKAccessToken.currentAccessToken().getAccountID());
    }

    @Test
    public void reusedSignInIsAnswered5005AndRelogsWithTheReloginToken() throws Exception {
        // The same sign-in Intent is used for both logins.
        Intent signIn = PlayGamesSignIn.signInResult("ann");
        BranelinSDKAccessToken first = loginGoogle(signIn).value.getAccessToken();
        String reloginToken = CommonAccountManager.getInstance(activity).getCurrentAccount().getLinkedAccount().getReloginToken();
        int from = JMData.getEvents().size();
        BranelinSDKAccessToken relogged = loginGoogle(signIn).value.getAccessToken();
        // Checked because an empty token would make contains match every log message and fail the
        // check for the wrong reason.
        assertFalse(reloginToken.isEmpty());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log ->
                log.msg.contains(reloginToken) || log.msg.contains(relogged.getSessionToken())));
        // Only events recorded after the second login began are searched.
        assertTrue(JMData.getEvents().subList(from, JMData.getEvents().size()).stream()
                .anyMatch(event -> "SDK_startReloginFlowSucceed".equals(event.get("event"))));
        assertEquals(first.getAccountID(), relogged.getAccountID());
        // The relogin reaches the same account with a fresh session.
        assertNotEquals(first.getSessionToken(), relogged.getSessionToken());
    }

    @Test
    public void serverStateAndTransportErrorsFailTheLogin() throws Exception {
        Result<BranelinSDKLoginResult> refused = new Result<>();
        // Without a request, no account is created for the new device: the server's 5004 comes
        // back as client code 10014.
        login.loginWithDevice(activity, null, refused);
        assertEquals(10014, done(refused).error.getClientCode());
        assertEquals(5004, refused.error.getDomainCode());

        // With the server stopped, the transport failure is reported as client code 10012.
        server.stop();
        Result<BranelinSDKLoginResult> down = new Result<>();
        login.loginWithDevice(activity, new LoginWithDeviceRequest().setCreateAccount(true), down);
        assertEquals(10012, done(down).error.getClientCode());
    }

    @Test
    public void cancelledSignInFailsItsLoginAndPriorityFallsBackToTheDevice() throws Exception {
        Result<BranelinSDKLoginResult> cancelled = new Result<>();
        login.loginWithGooglePlayGame(activity, new LoginWithGooglePlayGameRequest().setCreateAccount(true), cancelled);
        answerSignIn(Activity.RESULT_CANCELED, null);
        // A cancelled sign-in fails its login with client code 2.
        assertEquals(2, done(cancelled).error.getClientCode());

        Result<BranelinSDKLoginResult> priority = new Result<>();
        login.autoLoginAndLinkWithGooglePlayPriority(activity, priority);
        answerSignIn(Activity.RESULT_CANCELED, null);
        // The priority variant does not fail on cancel; it falls back to a device-only account.
        assertEquals(List.of(BranelinSDKAccountType.Device),
                types(done(priority).value.getAccessToken().getLinkedAccount()));
    }
}
