/*
 * Tests CSerWebActivity started with a support URL in cser_url_key. Its WebView loads that URL and
 * exposes a JavaScript interface named customer. getSDKInfo on that interface evaluates
 * sendSDKInfo(...) with account details, but only for a page of that URL's origin. The web chrome
 * client's file chooser asks for permissions before it offers the camera. loginDevice logs in
 * against a local GameServer so that a current account exists.
 */
package com.branelin.sdk.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.R;
import com.branelin.sdk.login.account.CommonAccountManager;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CSerWebActivityTest {
    private final CSerWebActivity activity = Robolectric.buildActivity(CSerWebActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), CSerWebActivity.class)
                    .putExtra("cser_url_key", "https://support.test/page")).setup().get();
    private final WebView web = activity.findViewById(R.id.cus_ser_web_view);

    private void loginDevice() throws Exception {
        // Stays null until a callback answers: true on success, false on failure.
        final Boolean[] done = {null};
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, new LoginWithDeviceRequest().setCreateAccount(true),
                new BranelinSDKCallback<BranelinSDKLoginResult>() {
                    @Override
                    public void success(BranelinSDKLoginResult result) {
                        done[0] = true;
                    }

                    @Override
                    public void failure(BranelinSDKError error) {
                        done[0] = false;
                    }
                });
        // Up to 500 steps of 20 ms looper time plus 10 ms of real sleep, so the login's background
        // work and its main-thread callback both get to run.
        for (int i = 0; i < 500 && done[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(Boolean.TRUE, done[0]);
    }

    @Test
    public void pageLoadsAndGetsTheSdkInfoOfTheAccount() throws Exception {
        assertEquals("https://support.test/page", shadowOf(web).getLastLoadedUrl());
        GameServer server = GameServer.start();
        try {
            loginDevice();
        } finally {
            server.stop();
        }
        ((CSerJSToAndroid) shadowOf(web).getJavascriptInterface("customer")).getSDKInfo();
        ShadowLooper.idleMainLooper();

        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("sendSDKInfo("));
        // Strips the leading sendSDKInfo( and the trailing parenthesis to parse the JSON argument.
        JSONObject info = new JSONObject(js.substring("sendSDKInfo(".length(), js.length() - 1));
        assertEquals(CommonAccountManager.getInstance(activity).getCurrentAccount().getAccountId(), info.getString("account_id"));
        assertEquals("true", info.getString("is_login"));
        assertEquals("meal2", info.getString("game_id"));
    }

    @Test
    public void aPageOfAnotherOriginGetsNoSdkInfo() {
        // After navigating to a different origin, getSDKInfo evaluates nothing.
        web.loadUrl("https://elsewhere.test/page");
        ((CSerJSToAndroid) shadowOf(web).getJavascriptInterface("customer")).getSDKInfo();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void fileChooserOffersCameraAfterThePermissionFlow() throws Exception {
        // FileProvider keeps its roots statically; each Robolectric test has a new data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        final Uri[][] chosen = {null};
        // Without permissions no chooser dialog appears yet; the delegate fragment asks for them
        // first.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Permissions are granted, then both are answered as granted to the delegateFragment under
        // request code 10001.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.getFragmentManager().findFragmentByTag("delegateFragment").onRequestPermissionsResult(10001, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Item 0 is the camera, whose capture intent must carry an output URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);

        // RESULT_OK with no data still passes the chooser the URI prepared earlier, since the
        // capture is written to that output rather than returned.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(output, chosen[0][0]);
    }
}
