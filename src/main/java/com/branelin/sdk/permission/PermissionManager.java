/*
 * Drives permission requests and the go-to-settings dialog. requestPermissions finds or adds a
 * retained headless PermissionDelegateFragment on the activity and hands it the request, which the
 * fragment runs or queues until it is attached. showPermissionSettingDialog builds a
 * non-cancellable alert from type-specific text. Its positive button finishes at once if the
 * permission is now held; otherwise it registers an activity lifecycle listener and opens system
 * settings, and that listener dismisses the dialog and finishes once a resumed activity sees the
 * permission granted. The negative button, shown for every type except TYPE_LOAD_GAME, dismisses
 * the dialog, cancels, and removes the listener.
 */
package com.branelin.sdk.permission;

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

import com.branelin.sdk.permission.bridging.mutual.BasePermissionMutual;
import com.branelin.sdk.permission.inteface.IPermRequestCallBack;
import com.branelin.sdk.permission.inteface.IPermRequestCallBackExt;
import com.branelin.sdk.permission.inteface.PermissionCallBack;

import java.util.concurrent.atomic.AtomicInteger;

import util.ResourceUtils;
import util.ThreadUtils;
import v.SettingsLauncher;

public class PermissionManager {
    /**
     * Request types are distinct powers of two, but the lookups in PermissionHelper match single
     * values only.
     */
    public static final int TYPE_VISITOR_LOGIN = 1;
    public static final int TYPE_LOAD_GAME = 2;
    public static final int TYPE_KEFU_SEND_PIC = 4;
    public static final int TYPE_SELECT_ACCOUNT = 8;
    public static final int TYPE_SAVE_SHOOT = 16;
    public static final int TYPE_FORCE_UPDATE = 32;

    public static AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Holds the most recent TYPE_LOAD_GAME settings dialog; other types leave it unchanged.
     */
    public static Dialog currentDialog = null;
    public static Runnable pendingRunnable = null;

    private static final String FRAGMENT_TAG = "delegateFragment";

    private static PermissionDelegateFragment getOrCreateFragment(Activity activity) {
        PermissionDelegateFragment fragment = null;
        
        // A null or finishing activity gets no fragment, and the request is then dropped without
        // calling back.
        if (activity == null || activity.isFinishing()) {
            return fragment;
        }

        FragmentManager fm = activity.getFragmentManager();
        fragment = (PermissionDelegateFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        
        if (fragment == null) {
            fragment = new PermissionDelegateFragment();
            // Kept across activity recreation, so a pending result still finds its callback.
            fragment.setRetainInstance(true);
            // The commit is not immediate, so a new fragment is not yet attached when the request
            // arrives; it queues the work until onAttach.
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        }
        
        return fragment;
    }

    public static void requestPermissions(Activity activity, PermissionCallBack callBack,
            String[] permissions) {
        PermissionDelegateFragment fragment = getOrCreateFragment(activity);
        if (fragment != null) {
            fragment.requestPermissionsWithCallback(activity, callBack, permissions);
        }
    }

    public static void requestPermissionsFromFragment(Fragment frag, PermissionCallBack callBack,
            String[] permissions) {
        // Uses the fragment's host activity; a detached fragment yields null there, and the
        // request is dropped.
        requestPermissions(frag.getActivity(), callBack, permissions);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
    }

    public static void showPermissionSettingDialog(final Context context, BasePermissionMutual mutual,
            final IPermRequestCallBack callBack) {
        final String permissionName = mutual.getPermission();
        final int permissionType = mutual.getType();
        mutual.getLevel();

        // The dialog text is the type's explanation followed by the settings instruction on a new
        // line.
        String message = PermissionHelper.getPermissionMessage(context, permissionType)
                + "\r\n" + ResourceUtils.getString(context, "branelin_permission_setting_content");
        
        String title = PermissionHelper.getPermissionTitle(context, permissionName);
        String positiveText = ResourceUtils.getString(context, "branelin_permission_setting_deauthorize");
        String negativeText = ResourceUtils.getString(context, "branelin_permission_setting_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, 
                android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, null)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                })
                .setCancelable(false);

        // Load-game dialogs get no cancel button, which leaves only the settings path.
        if (PermissionHelper.isNotObbType(permissionType)) {
            builder.setNegativeButton(negativeText, null);
        }

        final AlertDialog dialog = builder.create();
        dialog.show();
        
        if (permissionType == TYPE_LOAD_GAME) {
            dialog.getWindow().getDecorView().bringToFront();
        }
        
        // Runs after show(), because the reflected title and message views exist only once the
        // dialog is shown.
        PermissionHelper.fixDialogMessageLines(context, dialog);
        
        if (permissionType == TYPE_LOAD_GAME) {
            currentDialog = dialog;
        }

        final Application.ActivityLifecycleCallbacks lifecycleCallback = new Application.ActivityLifecycleCallbacks() {
            // Each dialog's callback has its own guard, so a grant for one dialog leaves the others'.
            private boolean actionDone = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Once the grant has been handled, later resumes before the delayed removal do
                // nothing.
                if (actionDone) {
                    return;
                }
                
                // Check if permission was granted after user went to settings
                if (PermissionHelper.isPermissionGranted(context, permissionName)) {
                    // The resume of any activity triggers this check, so returning from system
                    // settings to any screen of the app finishes the dialog.
                    dialog.dismiss();
                    callBack.onFinish();
                    
                    final Application.ActivityLifecycleCallbacks self = this;
                    // Removal is posted one second later on the main thread rather than done
                    // inside this callback.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication()
                                    .unregisterActivityLifecycleCallbacks(self);
                        }
                    }, 1000L);
                    actionDone = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        };

        // Set positive button click listener
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rechecked at tap time: if the permission was granted meanwhile, this
                        // finishes without visiting settings.
                        if (PermissionHelper.isPermissionGranted(context, permissionName)) {
                            if (dialog != null) {
                                dialog.dismiss();
                                callBack.onFinish();
                            }
                        } else {
                            Application app = (Application) context.getApplicationContext();
                            // A second tap must not register the same callback twice.
                            app.unregisterActivityLifecycleCallbacks(lifecycleCallback);
                            app.registerActivityLifecycleCallbacks(lifecycleCallback);
                            SettingsLauncher.openSettings(context);
                        }
                    }
                });

        // Set negative button click listener if not obb type
        if (PermissionHelper.isNotObbType(permissionType)) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            
                            // Callers that implement IPermRequestCallBackExt receive a cancel;
                            // plain callbacks get onFinish, as on success.
                            if (callBack instanceof IPermRequestCallBackExt) {
                                ((IPermRequestCallBackExt) callBack).onCancel();
                            } else {
                                callBack.onFinish();
                            }
                            
                            Application app = (Application) context.getApplicationContext();
                            // Removes the listener so a later resume cannot finish a dialog the
                            // user already cancelled.
                            app.unregisterActivityLifecycleCallbacks(lifecycleCallback);
                        }
                    });
        }
    }
}
