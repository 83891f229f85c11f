/*
 * Drives runtime permission requests made through PermissionFactory on a Robolectric activity and
 * checks how they end through the shared callback's counters. A request attaches a fragment tagged
 * delegateFragment. The tests hand that fragment the permission result directly, after granting
 * through the application shadow so later checks see the grant. A denial shows an AlertDialog
 * whose positive button opens the app's settings page. The request then finishes when a later
 * resume finds the permission granted, while the negative button cancels it instead.
 */
package com.branelin.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.branelin.sdk.permission.inteface.IPermRequestCallBackExt;
import com.branelin.sdk.permission.inteface.PermissionCallBack;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BranelinPermissionTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * JUnit makes a new instance per test, so each test gets its own resumed activity; the
     * recreate and pause/resume steps below go through this controller.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    /**
     * Counters rather than flags, so a test can assert a request ended exactly once and in which
     * way.
     */
    private int finished;
    private int cancelled;
    private final IPermRequestCallBackExt callback = new IPermRequestCallBackExt() {
        @Override
        public void onFinish() {
            finished++;
        }

        @Override
        public void onCancel() {
            cancelled++;
        }
    };

    /**
     * Requests the camera with the TYPE_KEFU_SEND_PIC type, then delivers result to the delegate
     * fragment. On a grant, the application is granted first, so any check made while the result
     * is handled sees the permission held.
     */
    private void askCamera(int result) {
        PermissionFactory.createRequest(activity, PermissionManager.TYPE_KEFU_SEND_PIC, Manifest.permission.CAMERA)
                .request(activity, callback);
        // Runs the posted work so the delegate fragment can be found by its tag below.
        ShadowLooper.idleMainLooper();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("delegateFragment");
        // 10001 is the request code handed to the fragment; the result array has one entry,
        // matching CAMERA.
        fragment.onRequestPermissionsResult(10001, CAMERA, new int[]{result});
    }

    @Test
    public void grantedRequestFinishes() {
        askCamera(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, finished);

        // One-element array so the anonymous callback can write to it.
        final boolean[] succeeded = {false};
        PermissionFix.requestPermission(activity, Manifest.permission.CAMERA, new PermissionCallBack() {
            @Override
            public void onSuccess() {
                succeeded[0] = true;
            }

            @Override
            public void onResult(List<String> deniedPermissions) {
            }
        });
        // The camera is already granted here, so PermissionFix reports success before
        // requestPermission returns.
        assertTrue(succeeded[0]);
    }

    @Test
    public void aResultAfterTheActivityIsRecreatedStillFinishesTheRequest() {
        PermissionFactory.createRequest(activity, PermissionManager.TYPE_KEFU_SEND_PIC, Manifest.permission.CAMERA)
                .request(activity, callback);
        ShadowLooper.idleMainLooper();
        // The result is delivered to the fragment of the recreated activity, so the request has to
        // outlive the old instance for finished to reach 1.
        Activity recreated = controller.recreate().get();
        shadowOf(recreated.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        recreated.getFragmentManager().findFragmentByTag("delegateFragment")
                .onRequestPermissionsResult(10001, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, finished);
    }

    @Test
    public void refusalLeadsToTheSettingsDialogWhichFinishesOnGrantOrCancels() {
        // The application's lifecycle callback list, read by reflection; its size is compared at
        // the end to show the request removed whatever it added.
        List<?> lifecycleCallbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        int registered = lifecycleCallbacks.size();
        askCamera(PackageManager.PERMISSION_DENIED);
        // A denial does not finish the request; the settings dialog appears instead.
        assertEquals(0, finished);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("to send pictures to customer service."));
        // The positive button must start the application details settings screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // Back without the grant, then to the settings once more.
        controller.pause().resume();
        // After a resume without the grant, the same dialog still shows and can send the user back
        // to settings.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This resume, with the grant now held, is what finishes the request and closes the
        // dialog; no permission result is delivered for it.
        controller.pause().resume();
        assertEquals(1, finished);
        assertFalse(dialog.isShowing());
        // The clean-up runs from the main looper, so the clock is moved a second before the list
        // size is compared.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(registered, lifecycleCallbacks.size());

        // Once refused, the next request goes straight to the dialog; its cancel is told apart.
        PermissionFactory.createRequest(activity, PermissionManager.TYPE_FORCE_UPDATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).request(activity, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button counts as a cancel and leaves finished at its earlier 1.
        assertEquals(1, cancelled);
        assertEquals(1, finished);
    }

    @Test
    public void shootFlagIsReadWhereItIsWritten() {
        // Once the shoot flag is set through PermissionHelper, a TYPE_SAVE_SHOOT request finishes
        // at once, with no fragment, dialog or looper idle.
        PermissionHelper.markShootAsked(activity);
        PermissionFactory.createRequest(activity, PermissionManager.TYPE_SAVE_SHOOT,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).request(activity, callback);
        assertEquals(1, finished);
    }
}
