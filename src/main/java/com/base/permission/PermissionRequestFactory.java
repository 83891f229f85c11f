/*
 * Builds PermissionTask objects by choosing a requester and a task kind. The requester is a
 * DialogRequester or a DirectRequester, and the task is a DialogTask or a SilentTask. The choice
 * comes from PermissionUtils flags, from a fixed DialogRequester, or from explicit flags passed
 * through createRequestWithFlags and its Builder. The class also reads the permissions the app
 * declares in its manifest.
 */
package com.base.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.permission.ui.BaseRequester;
import app.permission.ui.DialogRequester;
import app.permission.ui.DirectRequester;
import app.permission.task.DialogTask;
import app.permission.task.PermissionTask;
import app.permission.task.SilentTask;
import app.permission.callback.Requester;

public class PermissionRequestFactory {

    /**
     * Checks that permissions and type were set, then delegates to createRequestWithFlags; its
     * members are package-private.
     */
    public static class Builder {
        private boolean sdkWindowFirst = false;
        private boolean force = false;
        private int type;
        private String[] permissions;
        private Context mContext;

        Builder(Context context) {
            this.mContext = context;
            // -1 marks an unset type, which build rejects; any other int, including 0, is
            // accepted.
            this.type = -1;
        }

        Builder setForce(boolean force) {
            this.force = force;
            return this;
        }

        Builder setSdkWindowFirst(boolean sdkWindowFirst) {
            this.sdkWindowFirst = sdkWindowFirst;
            return this;
        }

        Builder setType(int type) {
            this.type = type;
            return this;
        }

        Builder setPermissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }


        /**
         * Throws a plain Exception naming the missing field; an empty permissions array passes
         * this check.
         */
        PermissionTask build() throws Exception {
            if (permissions == null) {
                throw new Exception("must has permission");
            }
            if (type == -1) {
                throw new Exception("must has type");
            }
            return PermissionRequestFactory.createRequestWithFlags(mContext, sdkWindowFirst, force, type, permissions);
        }
    }

    /**
     * create PermissionTask
     */
    public static PermissionTask createRequest(Requester requester, Context context, int type, final String[] permissions) {
        // PermissionUtils.isSdkWindowFirst returns false as shown, so this path yields a
        // SilentTask.
        if (PermissionUtils.isSdkWindowFirst(context)) {
            return new DialogTask(requester, type, permissions);
        } else {
            return new SilentTask(requester, type, permissions);
        }
    }

    /**
     * create PermissionTask
     */
    public static PermissionTask createRequestForContext(Context context, int type, final String[] permissions) {
        Requester requester;
        // With isSettingsFirst returning false as shown, this picks DirectRequester.
        if (PermissionUtils.isSettingsFirst(context)) {
            requester = new DialogRequester();
        } else {
            requester = new DirectRequester();
        }
        return PermissionRequestFactory.createRequest(requester, context, type, permissions);
    }

    /**
     * create PermissionTask
     */
    public static PermissionTask createDefaultRequest(Context context, int type, final String[] permissions) {
        return PermissionRequestFactory.createRequest(new DialogRequester(), context, type, permissions);
    }


    /**
     * create PermissionTask
     */
    public static PermissionTask createRequestWithFlags(Context context, boolean isSdkWindowFirst, boolean isForce, int type, final String[] permissions) {
        BaseRequester requester;
        // sdkWindowFirst picks the requester and force picks the task kind, independently; for
        // example, (true, false) gives a SilentTask driven by a DialogRequester.
        if (isSdkWindowFirst) {
            requester = new DialogRequester();
        } else {
            requester = new DirectRequester();
        }
        if (isForce) {
            return new DialogTask(requester, type, permissions);
        } else {
            return new SilentTask(requester, type, permissions);
        }
    }


    /**
     * get all permissions requested in the manifest
     *
     * @param context
     * @return String[] permission
     */
    public static String[] getRequestedPermissions(Context context) {
        try {
            // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest declares
            // none.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is logged and reported as null, the same result as declaring no
            // permissions.
            Log.e("LManager", e.getMessage());
        }
        return null;
    }
}
