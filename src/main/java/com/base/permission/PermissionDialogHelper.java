/*
 * Static entry points for permission prompts. requestPermissions finds or adds a tagged
 * PermissionDelegateFragment on the activity and hands the request to it. showSettingDialog shows
 * a non-cancelable alert explaining a task's permissions, with a button that opens system
 * settings. When the user returns and every permission is held, an application-wide lifecycle
 * callback dismisses the dialog and completes the callback. Static fields carry state across
 * calls: the dismissed flag for the settings dialog, and the current dialog for the OBB type.
 */
package com.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.concurrent.atomic.AtomicInteger;

import app.permission.task.PermissionTask;
import app.permission.callback.CancelableCallback;
import app.permission.callback.PermissionCallback;
import app.permission.callback.RequestListener;
import v.SettingsLauncher;
import util.ResourceUtils;
import util.ThreadUtils;

public class PermissionDialogHelper {
    /**
     * Bit-flag values, each a distinct power of two, for the request type; the dialog code
     * branches on TYPE_OBB.
     */
    public static final int TYPE_VISITOR = 0x1;
    public static final int TYPE_OBB = 0x2;
    public static final int TYPE_IMG = 0x4;
    public static final int TYPE_ACCOUNT = 0x8;
    public static final int TYPE_SHOOT = 0x10;
    public static final int TYPE_UPLOAD_IMG = 0x20;
    public static AtomicInteger requestCounter = new AtomicInteger(0);
    public static Dialog currentDialog = null;
    public static Runnable pendingRunnable = null;
    private static final String TAG_DELEGATE = "delegateFragment";

    /**
     * Reset by each showSettingDialog call and set once a resume finds every permission held;
     * because it is static, all dialogs share it.
     */
    private static boolean dismissed = false;

    private static PermissionDelegateFragment getOrCreateFragment(Activity activity) {
        PermissionDelegateFragment fragment = null;
        // A missing or finishing activity yields null, and callers then skip the request without a
        // callback.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FragmentManager fm = activity.getFragmentManager();
        // Looked up by tag, so repeated requests on one activity reuse a single fragment and its
        // pending listeners.
        fragment = (PermissionDelegateFragment) fm.findFragmentByTag(TAG_DELEGATE);
        if (fragment == null) {
            fragment = new PermissionDelegateFragment();
            // The commit is asynchronous, so a newly added fragment is not yet attached and queues
            // the request until onAttach.
            fm.beginTransaction().add(fragment, TAG_DELEGATE).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(final Activity activity, final RequestListener requestListener, final String[] permissions) {
        PermissionDelegateFragment fragment = getOrCreateFragment(activity);
        if (fragment != null) {
            fragment.requestPermissionsWithCallback(activity, requestListener, permissions);
        }
    }

    /**
     * 申请
     */
    public static void requestPermissions(final Fragment fragment, RequestListener requestListener, String[] permissions) {
        // Delegates through the fragment's activity; a detached fragment gives a null activity,
        // which the activity overload ignores.
        Activity activity = fragment.getActivity();
        requestPermissions(activity, requestListener, permissions);

    }

    /**
     * 权限提示框 带setting
     */
    public static void showSettingDialog(final Context context, final PermissionTask task, final PermissionCallback callback) {
        dismissed = false;
        final String[] permissions = task.getPermissions();
        final int type = task.getType();
        task.getConfig();
        // The message is the type's rationale text plus a settings hint, joined by CRLF.
        final String message = PermissionUtils.getRationaleMessage(context, type) + "\r\n" + ResourceUtils.getString(context, "ads_permission_setting_content");
        String title = PermissionUtils.getRationaleTitle(context, permissions);
        String setting = ResourceUtils.getString(context, "ads_permission_setting_deauthorize");
        final String cancel = ResourceUtils.getString(context, "ads_permission_setting_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                //设置
                .setPositiveButton(setting, null)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consumes every key, including back, so together with
                        // setCancelable(false) the dialog closes only through its buttons or the
                        // resume check.
                        return true;
                    }
                })
                .setCancelable(false);

        if (PermissionUtils.isNegativeAllowed(type)) {
            builder.setNegativeButton(cancel, null);
        }
        // The dialog must be shown before getButton returns its buttons and before its window can
        // be raised.
        final AlertDialog dialog = builder.create();
        dialog.show();
        // For the OBB type only, the window is brought to the front and the dialog is kept in the
        // static currentDialog.
        if (type == TYPE_OBB) {
            Window window = dialog.getWindow();
            View v = window.getDecorView();
            v.bringToFront();
        }
        PermissionUtils.makeDialogMessageMultiLine(context, dialog);
        if (type == TYPE_OBB) {
            currentDialog = dialog;
        }

        final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {


            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Ignores resumes once the dialog has finished; until then, any activity's resume
                // rechecks the permissions.
                if (dismissed) return;
                if (PermissionUtils.hasAllPermissions(context, permissions)) {
                    dialog.dismiss();
                    callback.onComplete();
                    final Application.ActivityLifecycleCallbacks self = this;
                    // Unregistering is posted to the main thread with a 1000 ms delay rather than
                    // done inside the callback being dispatched.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(self);
                        }
                    }, 1000);
                    dismissed = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }
        };
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the permissions were granted in the meantime, the button completes directly
                // instead of opening settings.
                if (PermissionUtils.hasAllPermissions(context, permissions)) {
                    if (dialog != null) {
                        dialog.dismiss();
                        callback.onComplete();
                    }
                } else {
                    // Registered on the application, so the return from settings is seen whichever
                    // activity resumes. A second tap drops the first registration, so it is held once.
                    Application app = (Application) context.getApplicationContext();
                    app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                    //跳转到设置页面去
                    SettingsLauncher.openSettings(context);
                }
            }
        });
        if (PermissionUtils.isNegativeAllowed(type)) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Cancel reports onCancel when the callback supports it and onComplete
                    // otherwise, then drops the lifecycle registration.
                    if (callback instanceof CancelableCallback) {
                        CancelableCallback cancelCallback = (CancelableCallback) callback;
                        cancelCallback.onCancel();
                    } else {
                        callback.onComplete();
                    }
                    Application app = (Application) context.getApplicationContext();
                    app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                }

            });
        }
    }

    /**
     * Empty; a return from settings is picked up through the resume callback instead.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
