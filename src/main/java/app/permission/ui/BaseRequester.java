/*
 * Keeps the task this requester works for and picks the first step of a request. When
 * PermissionUtils.shouldShowRationale is true the subclass's doRequest runs; otherwise a
 * DialogTask or a type 4 request gets PermissionDialogHelper's setting dialog, and anything else
 * completes immediately.
 */
package app.permission.ui;

import android.content.Context;

import com.base.permission.PermissionDialogHelper;
import com.base.permission.PermissionUtils;

import app.permission.callback.PermissionCallback;
import app.permission.callback.Requester;
import app.permission.task.DialogTask;
import app.permission.task.PermissionTask;

public abstract class BaseRequester implements Requester {

    public int dialogMode = 1;

    private PermissionTask request;

    public PermissionTask getRequest() {
        return request;
    }

    @Override
    public void setRequest(PermissionTask request) {
        this.request = request;
    }

    @Override
    public void askPermission(Context context, PermissionCallback callback) {
        if (PermissionUtils.shouldShowRationale(context)) {
            doRequest(context, callback);
        } else {
            // request must already be set, which PermissionTask's constructor does, or this read
            // fails.
            int type = request.getType();
            boolean isSettingType = request instanceof DialogTask;
            if (isSettingType) {
                PermissionDialogHelper.showSettingDialog(context, getRequest(), callback);
            } else {
                // Example: a SilentTask of type 4 still gets the setting dialog, while a
                // SilentTask of type 3 just completes.
                if (type == 4) {
                    PermissionDialogHelper.showSettingDialog(context, getRequest(), callback);
                } else {
                    callback.onComplete();
                }
            }
        }
    }
}
