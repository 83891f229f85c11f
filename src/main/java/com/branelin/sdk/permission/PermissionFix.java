/*
 * Requests a single permission through the shared permission flow, with a shortcut for storage
 * writes, and logs values at error level under the class tag. requestPermission records that a
 * request was made and then hands off to PermissionManager.
 */
package com.branelin.sdk.permission;

import storage.PreferenceHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.branelin.sdk.permission.inteface.PermissionCallBack;

import util.Logger;

public class PermissionFix {
    private static final String TAG;
    private static final String SEPARATOR = ":";

    static {
        TAG = "com.branelin.sdk.permission.PermissionFix";
    }

    /**
     * Logs the tag, a colon, then the value's text, or the word null for a null value.
     */
    static void logValue(Object obj) {
        if (obj == null) {
            Logger.e(TAG + SEPARATOR + "null");
            return;
        }
        Logger.e(TAG + SEPARATOR + obj.toString());
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermission(Context context, String permission, PermissionCallBack callback) {
        // If the permission is already granted, nothing is requested and the callback succeeds at
        // once.
        if (!PermissionHelper.isPermissionGranted(context, permission)) {
            
            // Sets the ask-once flag on the first request only; later requests find it already
            // true.
            if (!PermissionHelper.isAskOnce(context)) {
                PreferenceHelper.putValue(context, PermissionHelper.prefsName, 
                        PermissionHelper.keyAskOnce, true);
            }
            
            // The context must be an Activity, or this cast throws ClassCastException.
            PermissionManager.requestPermissions((Activity) context, callback,
                    new String[] { permission });
        } else {
            callback.onSuccess();
        }
    }

    public static void requestWriteExternalStorage(Context context, PermissionCallBack callback) {
        requestPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, callback);
    }

    public interface ResultCallBack {
        void onSuccess();
        void onResult(boolean hasPermission);
        void onFailure();
    }
}
