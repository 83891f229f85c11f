/*
 * Drives ApkUpdateManager through its update paths in a Robolectric activity. update() and apk()
 * build the update info JSON, checkUpdate takes it, and the tests click the overlay buttons held
 * in manager.uiHelper directly. Download paths go through the shadow DownloadManager:
 * confirmDownload gets a request enqueued, and finishDownload writes the file and broadcasts
 * completion. The MD5 check then leads either to installation or to another download. The callback
 * counts onUpdateAvailable in answers[0] and onUpdateDismissed in answers[1], which the tests read
 * afterwards.
 */
package com.branelin.sdk.apkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.os.Environment;
import android.provider.Settings;

import com.base.log.JMData;
import com.belridor.meal2.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import storage.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {
    /**
     * Nothing is fetched from this URL; finishDownload writes the file contents itself.
     */
    private static final String APK_URL = "http://127.0.0.1/meal2.apk";
    /**
     * The payload whose MD5 the first download test computes and expects to pass the check.
     */
    private static final byte[] APK = "apk-bytes".getBytes(StandardCharsets.UTF_8);

    /**
     * setup() brings the activity to resumed; the controller is kept so tests can pause and resume
     * it later.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private final ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
    /**
     * JUnit builds a new instance for each test, so both counters start at zero in every test.
     */
    private final int[] answers = new int[2];
    private final ApkUpdateManager.CheckCallback callback = new ApkUpdateManager.CheckCallback() {
        @Override
        public void onUpdateAvailable() {
            answers[0]++;
        }

        @Override
        public void onUpdateDismissed() {
            answers[1]++;
        }
    };

    /**
     * files is spliced raw into the download_files array, so "" gives an empty array, and tests
     * make malformed variants by replacing substrings of the result.
     */
    private static String update(String method, String files, boolean mandatory) {
        return "{\"update_info\":{\"method\":\"" + method + "\",\"message_url\":\"http://127.0.0.1/notice\","
                + "\"is_mandatory\":" + mandatory + ",\"download_files\":[" + files + "],"
                + "\"shop_info\":{\"type\":\"GOOGLE_PLAY\",\"url\":\"market://details?id=com.belridor.meal2\","
                + "\"package_name\":\"com.android.vending\"}}}";
    }

    private static String apk(String md5) {
        return "{\"type\":\"APK\",\"url\":\"" + APK_URL + "\",\"md5\":\"" + md5 + "\"}";
    }

    /**
     * Runs a mandatory DOWNLOAD update until its download has been enqueued, then idles the main
     * looper so posted work has run before the caller asserts.
     */
    private ApkUpdateManager confirmDownload(String md5) {
        // Public directories lie in external storage, as on a device, so the FileProvider serves them.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ApkUpdateManager manager = ApkUpdateManager.create();
        manager.checkUpdate(activity, update("DOWNLOAD", apk(md5), true), callback);
        // Write permission is granted before the click, and the test then expects exactly one
        // request enqueued with no permission prompt in between.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manager.uiHelper.confirmButton.performClick();
        ShadowLooper.idleMainLooper();
        return manager;
    }

    /** The system DownloadManager finishes the current download with these bytes. */
    private void finishDownload(ApkUpdateManager manager, byte[] bytes) throws Exception {
        // The download id is looked up in preferences by the manager's file name, and the bytes go
        // to the manager's own file path, where the finished download would have put them.
        long id = PreferenceHelper.getDownloadId(activity, manager.downloadInfo.getFileName());
        try (FileOutputStream out = new FileOutputStream(manager.downloadInfo.getFilePath())) {
            out.write(bytes);
        }
        // The shadow request reports success before the completion broadcast carrying the same id
        // is sent.
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void downloadUpdateIsFetchedCheckedAndInstalledOnceInstallsAreAllowed() throws Exception {
        // BigInteger drops leading zeros, so %032x pads the hex digest back to 32 digits; a digest
        // starting with byte 0x0a would otherwise give 31.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        ApkUpdateManager manager = confirmDownload(md5);
        assertEquals(1, answers[0]);
        assertEquals("http://127.0.0.1/notice", shadowOf(manager.uiHelper.webView).getLastLoadedUrl());
        assertEquals(1, downloads.getRequestCount());
        // floatShowing stays true while the download runs and is false once the install has
        // started.
        assertTrue(manager.uiHelper.floatShowing);

        finishDownload(manager, APK);

        // Installs from this app are not allowed yet: the settings page first.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Installs become allowed only after the settings page, and the pause and resume cycle is
        // what starts the install intent with a content URI from the app's FileProvider authority.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belridor.meal2.CustomerProvider", install.getData().getAuthority());
        assertFalse(manager.uiHelper.floatShowing);
    }

    @Test
    public void md5MismatchDeletesTheFileAndDownloadsAgainUpToFiveTimes() throws Exception {
        // A fixed hash that never matches APK, so every finished download fails the check.
        ApkUpdateManager manager = confirmDownload("0123456789abcdef0123456789abcdef");
        // Round i starts with i requests made and ends with the file deleted; after the fifth
        // failure no sixth request follows, and an error toast is shown without an install.
        for (int i = 1; i <= 5; i++) {
            assertEquals(i, downloads.getRequestCount());
            finishDownload(manager, APK);
            assertTrue(!new File(manager.downloadInfo.getFilePath()).exists());
        }
        assertEquals(5, downloads.getRequestCount());
        assertEquals("DownLoad Error Please Try Later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shopUpdateOpensTheStoreAndCancelDismisses() {
        ApkUpdateManager manager = ApkUpdateManager.create();
        // A store update may leave out the download files.
        manager.checkUpdate(activity, update("SHOP", "", false).replace(",\"download_files\":[]", ""), callback);
        manager.uiHelper.confirmButton.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.belridor.meal2", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Cancel dismisses the prompt, and a null parent shows its root view has been removed from
        // the window.
        manager.uiHelper.cancelButton.performClick();
        assertEquals(1, answers[0]);
        assertEquals(1, answers[1]);
        assertNull(manager.uiHelper.rootView.getParent());
    }

    @Test
    public void resumingTheGameShowsAnOverlayWhoseWindowWasTakenAway() {
        // Reattaching on resume is checked on the game activity rather than a plain Activity.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ApkUpdateManager manager = ApkUpdateManager.create();
        manager.checkUpdate(game.get(), update("SHOP", "", true), callback);
        ShadowLooper.idleMainLooper();
        View overlay = manager.uiHelper.rootView;
        assertTrue(overlay.isShown());
        // Removing the view through the WindowManager takes its window away, as the system could,
        // before the resume.
        game.get().getSystemService(WindowManager.class).removeView(overlay);
        assertFalse(overlay.isShown());

        game.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(overlay.isShown());
    }

    @Test
    public void updatesShownFromAnotherThreadKeepOnlyTheLastOverlay() throws Exception {
        ApkUpdateManager first = ApkUpdateManager.create();
        ApkUpdateManager second = ApkUpdateManager.create();
        // Both checks run off the main thread, so the overlays are built only once the main looper
        // runs.
        Thread server = new Thread(() -> {
            first.checkUpdate(activity, update("SHOP", "", true), callback);
            second.checkUpdate(activity, update("SHOP", "", true), callback);
        });
        server.start();
        server.join();
        // The game resumes before the main thread has built the overlay.
        ApkUpdateUIHelper.reattachIfNeeded(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(2, answers[0]);
        // Both updates were reported as available, but the first manager's root view was never
        // kept, so at most one overlay stays on screen.
        assertNull(first.uiHelper.rootView);
        assertTrue(second.uiHelper.rootView.isShown());
    }

    @Test
    public void overlayOfAnApplicationContextTakesTouches() {
        ApkUpdateManager manager = ApkUpdateManager.create();
        // An application context has no activity window, so the overlay gets
        // TYPE_APPLICATION_OVERLAY.
        manager.checkUpdate(activity.getApplication(), update("SHOP", "", true), callback);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) manager.uiHelper.rootView.getLayoutParams()).type);
    }

    @Test
    public void missingOrUninstallableUpdateInfoDismisses() {
        // In order: an empty object, invalid JSON, DOWNLOAD with no files, a file whose type is
        // not APK, an unknown method, and a missing is_mandatory; each must leave uiHelper null
        // and be dismissed exactly once.
        String[] infos = {"{}", "not json", update("DOWNLOAD", "", true),
                update("DOWNLOAD", apk("x").replace("APK", "OBB"), true), update("PATCH", apk("x"), true),
                update("SHOP", "", true).replace("\"is_mandatory\":true,", "")};
        int from = JMData.getEvents().size();
        for (String info : infos) {
            ApkUpdateManager manager = ApkUpdateManager.create();
            manager.checkUpdate(activity, info, callback);
            assertNull(manager.uiHelper);
        }
        assertEquals(0, answers[0]);
        assertEquals(infos.length, answers[1]);
        List<Map<String, Object>> events = JMData.getEvents();
        boolean parseFailLogged = false;
        for (Map<String, Object> event : events.subList(from, events.size())) {
            // Only requires that at least one of the inputs logged the parse failure, without
            // pinning which.
            parseFailLogged |= "parse_update_info_from_json_fail".equals(event.get("event"));
        }
        assertTrue(parseFailLogged);
    }
}
