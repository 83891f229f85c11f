/*
 * Runs the camera permission flow on a Robolectric activity and checks when the completion
 * callback fires. Requests come from PermissionRequestFactory or PermissionDialogHelper. The
 * system's answer is given by calling onRequestPermissionsResult with code 10001 on the fragment
 * tagged "delegateFragment". A denial is expected to show a settings dialog, and a later resume
 * with the permission granted completes the request. Other tests check that each listener gets
 * only its own request's answer, and that the shoot flag is read from where it is written.
 */
package com.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.permission.callback.PermissionCallback;
import app.permission.callback.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    /**
     * The same one-entry array serves as the requested set and as the permissions argument of the
     * simulated result.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * JUnit builds a new test instance per method, so each test gets its own activity taken
     * through create, start and resume.
     */
    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = controller.get();
    private final AtomicInteger completed = new AtomicInteger();
    /**
     * Counts completions; tests assert exactly 0 or 1, so a second call to the callback would fail
     * them.
     */
    private final PermissionCallback callback = completed::incrementAndGet;
    /**
     * Listener answers in the order they arrive, compared as a whole list.
     */
    private final List<String> answers = new ArrayList<>();

    private RequestListener listener(String name) {
        return new RequestListener() {
            @Override
            public void onGranted() {
                answers.add(name + " granted");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                answers.add(name + " denied");
            }
        };
    }

    /**
     * Fragment transactions commit asynchronously, so the main looper is idled first to attach the
     * delegate fragment; otherwise findFragmentByTag returns null and the next call throws. On a
     * grant, the shadow application also grants CAMERA, so a later check of the real permission
     * state agrees with the answered result.
     */
    private void answerSystemRequest(int result) {
        ShadowLooper.idleMainLooper();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("delegateFragment");
        fragment.onRequestPermissionsResult(10001, CAMERA, new int[]{result});
    }

    @Test
    public void grantedRequestCompletesOnce() {
        PermissionRequestFactory.createRequestForContext(activity, PermissionDialogHelper.TYPE_VISITOR, CAMERA)
                .askPermission(activity, callback);
        // Nothing completes before the system answer arrives.
        assertEquals(0, completed.get());

        answerSystemRequest(PackageManager.PERMISSION_GRANTED);

        assertEquals(1, completed.get());
    }

    @Test
    public void deniedRequestGoesThroughSettingsDialogThenCompletes() {
        PermissionRequestFactory.createRequestForContext(activity, PermissionDialogHelper.TYPE_IMG, CAMERA)
                .askPermission(activity, callback);
        answerSystemRequest(PackageManager.PERMISSION_DENIED);
        // The denial is remembered, so hasRefused reports true afterwards.
        assertTrue(PermissionUtils.hasRefused(activity));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the positive button opens the app-details settings screen, but the count stays 0
        // because the user has not come back yet.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        assertEquals(0, completed.get());

        // Granting and then pausing and resuming plays the return from settings; that resume must
        // complete once and dismiss the dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();

        assertEquals(1, completed.get());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void settingsTappedTwiceLeavesNoResumeListenerAttached() {
        // Reads the framework's private list of lifecycle callbacks by reflection, so
        // registrations made by the dialog can be counted before and after.
        List<?> lifecycleCallbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        int before = lifecycleCallbacks.size();
        PermissionDialogHelper.showSettingDialog(activity,
                PermissionRequestFactory.createRequestForContext(activity, PermissionDialogHelper.TYPE_IMG, CAMERA), callback);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two taps with a resume between them; each tap is a chance to register a resume listener.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.pause().resume();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        // Runs any delayed main-looper work before the counts are taken.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertEquals(1, completed.get());
        // Equal size means every listener the dialog registered was removed again.
        assertEquals(before, lifecycleCallbacks.size());
    }

    @Test
    public void resultGoesToTheListenerOfItsOwnRequest() {
        // Audio is granted beforehand, so the audio request can be answered without the simulated
        // system result.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionDialogHelper.requestPermissions(activity, listener("camera"), CAMERA);
        // Lets the first request attach its fragment before the second request starts.
        ShadowLooper.idleMainLooper();
        PermissionDialogHelper.requestPermissions(activity, listener("audio"), new String[]{Manifest.permission.RECORD_AUDIO});

        answerSystemRequest(PackageManager.PERMISSION_DENIED);

        // Audio's answer comes first, and the single denial reaches only the camera listener.
        assertEquals(Arrays.asList("audio granted", "camera denied"), answers);
    }

    @Test
    public void twoRequestsOfTheSameSetEachGetAnAnswer() {
        PermissionDialogHelper.requestPermissions(activity, listener("first"), CAMERA);
        ShadowLooper.idleMainLooper();
        PermissionDialogHelper.requestPermissions(activity, listener("second"), CAMERA);

        // Two requests for the same permission need two answers, one for each, in the order the
        // requests were made.
        answerSystemRequest(PackageManager.PERMISSION_DENIED);
        answerSystemRequest(PackageManager.PERMISSION_DENIED);

        assertEquals(Arrays.asList("first denied", "second denied"), answers);
    }

    @Test
    public void shootFlagIsReadWhereItIsWritten() {
        // The flag is false until setShootAsked is called for the same activity, and true after.
        assertTrue(!PermissionUtils.isShootPermissionOk(activity, PermissionDialogHelper.TYPE_SHOOT));
        PermissionUtils.setShootAsked(activity);
        assertTrue(PermissionUtils.isShootPermissionOk(activity, PermissionDialogHelper.TYPE_SHOOT));
    }
}
