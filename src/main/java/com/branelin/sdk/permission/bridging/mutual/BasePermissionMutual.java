/*
 * Holds one permission and its type and sends a request down one of three paths. If the permission
 * is already granted, or the type is allowed, the flow ends at once. If a rationale is due, the
 * system prompt runs. Otherwise the settings dialog opens. The caller's IPermRequestCallBack goes
 * to PermissionManager along with the dialog, so the dialog finishes the flow from there.
 */
package com.branelin.sdk.permission.bridging.mutual;

import android.content.Context;

import com.branelin.sdk.permission.PermissionFix;
import com.branelin.sdk.permission.PermissionHelper;
import com.branelin.sdk.permission.PermissionManager;
import com.branelin.sdk.permission.inteface.IPermRequestCallBack;
import com.branelin.sdk.permission.inteface.PermissionCallBack;

import java.util.List;

/**
 * One permission asked for one PermissionManager type. The system request comes first while the
 * user has not refused or the platform asks for a rationale; a refusal leads to the settings
 * dialog.
 */
public class BasePermissionMutual {
    private final String permission;
    private final int type;

    public BasePermissionMutual(String permission, int type) {
        this.permission = permission;
        this.type = type;
    }

    public String getPermission() {
        return permission;
    }

    public int getType() {
        return type;
    }

    /**
     * Every request of the factory is of the one level 0.
     */
    public int getLevel() {
        return 0;
    }

    public void request(final Context context, final IPermRequestCallBack callBack) {
        // Either check ends the flow at once, and onFinish runs without any prompt or dialog.
        if (PermissionHelper.isPermissionGranted(context, permission)
                || PermissionHelper.isSaveShootAllowed(context, type)) {
            callBack.onFinish();
        } else if (PermissionHelper.shouldShowRationale(context)) {
            PermissionFix.requestPermission(context, permission, new PermissionCallBack() {
                @Override
                public void onSuccess() {
                    callBack.onFinish();
                }

                @Override
                public void onResult(List<String> deniedPermissions) {
                    // BasePermissionMutual.this is needed because, inside the anonymous callback,
                    // this would be the callback itself; a refusal hands the same caller callback
                    // on to the dialog.
                    PermissionManager.showPermissionSettingDialog(context, BasePermissionMutual.this, callBack);
                }
            });
        } else {
            // With no rationale due, the system prompt is skipped and the settings dialog owns the
            // callback from here.
            PermissionManager.showPermissionSettingDialog(context, this, callBack);
        }
    }
}
