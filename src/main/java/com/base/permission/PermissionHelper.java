/*
 * Simple entry points for permission requests. requestPermissions returns at once when everything
 * is held; otherwise it records in preferences that permissions have been asked for and passes the
 * request to PermissionDialogHelper. The class also holds a debug logger and a state callback
 * interface.
 */
package com.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import storage.PreferenceHelper;
import app.permission.callback.RequestListener;
import util.Logger;

public class PermissionHelper {

    private static final String SEPARATOR = ":";

    private static final String TAG = "com.base.permission.e";


    /**
     * log debug
     *
     * @param value
     */
    static void logValue(Object value) {
        // A null value is logged as the text null under the same tag.
        if (value == null) {
            Logger.e(TAG + SEPARATOR + "null");
            return;
        }
        Logger.e(TAG + SEPARATOR + value.toString());
    }


    /**
     * 请求权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Context context, String[] permissions, RequestListener requestListener) {
        // When everything is already held, the listener is not called at all.
        if (PermissionUtils.hasAllPermissions(context, permissions)) {
            return;
        }
        if (!PermissionUtils.isAskedOnce(context)) {
            PreferenceHelper.putValue(context, PermissionUtils.PREF_NAME, PermissionUtils.KEY_ASK_ONCE, true);
        }
        // The context must be an Activity; any other context fails this cast with
        // ClassCastException.
        PermissionDialogHelper.requestPermissions((Activity) context, requestListener, permissions);
    }

    /**
     * 请求存储权限
     */
    public static void requestStoragePermission(Context context, RequestListener requestListener) {
        requestPermissions(context, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestListener);
    }

    /**
     * 请求状态回掉接口
     */
    public interface PermissionStateCallback {
        /**
         * 允许
         */
        void onAllowed();

        /**
         * 拒绝
         */
        void onRefused();

        /**
         * 返回状态
         *
         * @param b
         */
        void onSettingsReturned(boolean b);


    }


}
