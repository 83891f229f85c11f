/*
 * Shows a non-cancelable rationale dialog before asking the system for permissions. For a
 * DialogTask, a denial starts a follow-up request from PermissionRequestFactory, a refuse button
 * appears only when PermissionUtils.isNegativeAllowed allows it, and a type 2 dialog is stored in
 * PermissionDialogHelper.currentDialog. For any other task, every button and result just completes
 * the callback, so no follow-up request is made. In both branches a type 2 dialog's decor view is
 * brought to front after showing.
 */
package app.permission.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.base.permission.PermissionDialogHelper;
import com.base.permission.PermissionHelper;
import com.base.permission.PermissionRequestFactory;
import com.base.permission.PermissionUtils;

import java.util.List;

import app.permission.callback.CancelableCallback;
import app.permission.callback.PermissionCallback;
import app.permission.callback.RequestListener;

import app.permission.task.DialogTask;
import util.ResourceUtils;

public class DialogRequester extends BaseRequester {
    @Override
    public void doRequest(final Context context, final PermissionCallback callback) {
        // Checked once here, while the click listeners call getRequest() again later and so see
        // whichever task is registered at click time.
        boolean isSettingType = getRequest() instanceof DialogTask;
        final int type = getRequest().getType();
        String title = PermissionUtils.getRationaleTitle(context, getRequest().getPermissions());
        String message = PermissionUtils.getRationaleMessage(context, type);
        // Button labels are looked up by resource name at runtime through ResourceUtils.
        String allowButton = ResourceUtils.getString(context, "ads_permission_allow");
        String refuseText = ResourceUtils.getString(context, "ads_permission_refuse");
        getRequest().getConfig();
        if (isSettingType) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(allowButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.requestPermissions(context, getRequest().getPermissions(), new RequestListener() {
                                @Override
                                public void onGranted() {
                                    callback.onComplete();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    // A denial here hands off to a new request for the same type
                                    // and permissions; the callback fires only once that request's
                                    // requestIfMissing completes.
                                    PermissionRequestFactory.createDefaultRequest(context, type, getRequest().getPermissions()).requestIfMissing(context, callback);
                                }
                            });
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                        // Consume every key so the dialog cannot be dismissed with a key press
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    }).setCancelable(false);
            // Without this button the dialog offers only Allow, because keys are swallowed and it
            // cannot be canceled.
            if (PermissionUtils.isNegativeAllowed(type)) {
                builder.setNegativeButton(refuseText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Callers passing a CancelableCallback hear of a refusal through onCancel;
                        // plain callbacks just see completion.
                        if (callback instanceof CancelableCallback) {
                            ((CancelableCallback) callback).onCancel();
                        } else {
                            callback.onComplete();
                        }
                    }
                });
            }
            Dialog dialog = builder.create();
            dialog.show();
            // Only type 2 dialogs have their decor view raised after showing.
            if(type == 2){
                dialog.getWindow().getDecorView().bringToFront();
            }
            // Runs after show(), once AlertDialog has built its content views.
            PermissionUtils.makeDialogMessageMultiLine(context, dialog);
            if(type == 2){
                // Only this branch records the dialog globally, and only for type 2.
                PermissionDialogHelper.currentDialog=dialog;
            }
        } else {
            // Here the refuse button is always present, and grant, denial and refusal each end in
            // onComplete.
            Dialog dialog = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(allowButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper.requestPermissions(context, getRequest().getPermissions(), new RequestListener() {
                                @Override
                                public void onGranted() {
                                    callback.onComplete();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    // Denial is treated like a grant in this branch, with no
                                    // follow-up request.
                                    callback.onComplete();
                                }
                            });
                        }
                    })
                    .setNegativeButton(refuseText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onComplete();
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Same key swallowing as the other branch; with setCancelable(false)
                            // only the buttons close the dialog.
                            return true;
                        }
                    })
                    .setCancelable(false)
                    .create();
            dialog.show();
            if(type == 2){
                dialog.getWindow().getDecorView().bringToFront();
            }
            PermissionUtils.makeDialogMessageMultiLine(context, dialog);
        }
    }
}
