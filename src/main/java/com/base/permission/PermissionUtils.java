/*
 * Static helpers shared by the permission classes: permission checks, flags kept in one
 * preferences file, dialog text built from string resources, meta-data lookup, a writability probe
 * for directories, and the mapping of request types to directory names. Several checks return
 * fixed values, so runtime checking counts as supported and the settings-first and
 * SDK-window-first choices are off. sConfig is a static slot set and read through setConfig and
 * getConfig.
 */
package com.base.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import storage.FileUtils;
import storage.PreferenceHelper;
import util.Logger;
import util.ResourceUtils;

public class PermissionUtils {
    /**
     * The preference file name and keys are public mutable statics; every flag below is read and
     * written under PREF_NAME with a default of false.
     */
    public static String PREF_NAME = "sdk_game_info";
    public static String KEY_ASK_ONCE = "isAskOnce";
    public static String KEY_UPLOAD_IMG_ASKED = "isUploadImgAsked";
    public static String KEY_ACCOUNT_ASKED = "isAccountAsked";
    public static String KEY_SHOOT_ASKED = "isShootAsked";
    public static String KEY_HAS_REFUSED = "isHasRefused";

    public static String KEY_SETTING = "setting";
    public static String KEY_RETRY = "retry";
    public static String KEY_CANCEL = "cancel";
    public static PermissionConfig sConfig;

    public static void makeDialogMessageMultiLine(Context context, Dialog dialog) {
        try {
            // Reaches AlertDialog's private controller by reflection to get the message and title
            // TextViews; any failure, such as a missing field, is caught and printed, and the
            // steps after it are skipped.
            Field alertControllerField = android.app.AlertDialog.class.getDeclaredField("mAlert");
            alertControllerField.setAccessible(true);
            Object alertController = alertControllerField.get(dialog);


            Field messageViewField = alertController.getClass().getDeclaredField("mMessageView");
            messageViewField.setAccessible(true);
            TextView textView = (TextView) messageViewField.get(alertController);
            // Lets long messages and titles wrap instead of being cut to one line.
            textView.setSingleLine(false);

            Field titleViewField = alertController.getClass().getDeclaredField("mTitleView");
            titleViewField.setAccessible(true);
            TextView title = (TextView) titleViewField.get(alertController);
            title.setSingleLine(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getObbDirectory(Context context) {
        // Joins external storage, Android, obb and the package name; a mkdirs failure is ignored
        // and the path is returned regardless.
        String obbPath = Environment.getExternalStorageDirectory().toString() + File.separator +
                "Android" + File.separator + "obb" + File.separator + context.getPackageName();
        try {
            new File(obbPath).mkdirs();
        } catch (Exception e) {
        }
        return obbPath;
    }

    public static boolean hasPermission(Context context, String permission) {
        // With isRuntimePermissionSupported returning true, the ContextCompat branch is the one
        // taken.
        if (isRuntimePermissionSupported(context)) {
            return ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            //返回-1 没有权限，返回0有权限
            return context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        if (isRuntimePermissionSupported(context)) {
            return ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            // Unlike hasPermission, this fallback treats the permission as granted.
            return true;
        }
    }

    /**
     * 检查有无权限
     */
    public static boolean hasAllPermissions(Context context, String[] permissions) {
        if (isRuntimePermissionSupported(context)) {
            // Stops at the first denied permission; an empty array gives true.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Concatenates with no separator: [A, B] gives AB, and null or empty gives the empty string.
     * PermissionDelegateFragment uses the result as its callback key, so order matters: [B, A]
     * gives a different key.
     */
    public static String joinPermissions(String permissions[]) {
        if (permissions == null || permissions.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < permissions.length; i++) {
            sb.append(permissions[i]);
        }
        return sb.toString();
    }

    public static boolean isRuntimePermissionSupported(Context context) {
        return true;
    }

    public static boolean isAskedOnce(Context context) {
        return PreferenceHelper.getBoolean(context, PREF_NAME, KEY_ASK_ONCE, false);
    }

    public static boolean hasRefused(Context context) {
        return PreferenceHelper.getBoolean(context, PREF_NAME, KEY_HAS_REFUSED, false);
    }

    /**
     * Set whenever a request result contains a denial; shouldShowRationale reads it.
     */
    public static void setHasRefused(Context context) {
        PreferenceHelper.putValue(context, PREF_NAME, KEY_HAS_REFUSED, true);
    }

    public static boolean isUploadImgAsked(Context context) {
        return PreferenceHelper.getBoolean(context, PREF_NAME, KEY_UPLOAD_IMG_ASKED, false);

    }

    public static boolean isAccountAsked(Context context) {
        return PreferenceHelper.getBoolean(context, PREF_NAME, KEY_ACCOUNT_ASKED, false);

    }

    public static boolean isShootAsked(Context context) {
        return PreferenceHelper.getBoolean(context, PREF_NAME, KEY_SHOOT_ASKED, false);

    }

    public static void setShootAsked(Context context) {
        PreferenceHelper.putValue(context, PREF_NAME, KEY_SHOOT_ASKED, true);
    }

    /**
     * Only the shoot type consults its asked flag; every other type gives false.
     */
    public static boolean isShootPermissionOk(Context context, int type) {
        if (type == PermissionDialogHelper.TYPE_SHOOT) {
            return PermissionUtils.isShootAsked(context);
        } else {
            return false;
        }
    }

    /**
     * 是否达到最后一次没有勾选
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean shouldShowRationale(Context context) {
        // Until a denial is recorded, the rationale is shown. After that, the system's answer for
        // external storage write decides, and the context must be an Activity.
        if (!hasRefused(context)) {
            return true;
        }
        Activity activity = (Activity) context;
        Logger.d("isUiCanShow111");
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Unchecked cast: a stored value of a type other than T fails only where the caller uses it. A
     * missing key or a lookup error gives defaultValue.
     */
    public static <T> T getMetaDataOr(Context context, String key, T defaultValue) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return (T) metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Only the OBB type hides the cancel button.
     */
    public static boolean isNegativeAllowed(int type) {
        return type != PermissionDialogHelper.TYPE_OBB;
    }

    public static boolean isSettingsFirst(Context context) {
        return false;
    }

    public static boolean isSdkWindowFirst(Context context) {
        return false;
    }

    /**
     * Returns true only when writing a probe file failed with a permission error.
     */
    public static boolean checkDirWritable(Context context, String dirName) {
        FileWriter fileWriter = null;
        try {
            FileUtils.makeDirs(dirName);
            if (!dirName.endsWith("/")) dirName = dirName + "/";
            // Appends to a probe file inside the directory; reaching the return below means the
            // write succeeded.
            fileWriter = new FileWriter(dirName + "111", true);
            fileWriter.write("123");
            fileWriter.close();
            return false;
        } catch (Exception e) {
            Logger.e(e);
            // Decided by the message text: an open failure reading Permission denied gives true,
            // while other I/O errors give false.
            boolean permissionDenied = e.getMessage().contains("Permission") || e.getMessage().contains("denied");
            return permissionDenied;
        } finally {
            // The finally block runs even after either return; it closes the writer and deletes
            // the probe file under the slash-terminated name.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                }
            }
            File file = new File(dirName + "111");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 自定义权限内容
     */
    public static String getRationaleMessage(Context context, int type) {
        // type is ignored; every type gets the same two resource strings joined by CRLF.
        String message = ResourceUtils.getString(context, "ads_permission_for") + "\r\n";
        message += ResourceUtils.getString(context, "ads_permission_for_load_ads");
        return message;
    }

    /**
     * permissions is ignored; the title is one fixed resource string.
     */
    public static String getRationaleTitle(Context context, String[] permissions) {
        return ResourceUtils.getString(context, "ads_permission_title");
    }

    public static String getStackTraceString(Throwable tr) {
        // A null throwable yields a fixed text rather than an exception.
        if (tr == null) {
            return "null throwable";
        }
        StringWriter sw = new StringWriter();
        tr.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /**
     * Sends a failed request's stack trace to the error log.
     */
    public static void reportException(Throwable tr) {
        Logger.e(getStackTraceString(tr));
    }

    /**
     * A plain static assignment with no synchronization; the last call wins for every reader.
     */
    public static void setConfig(PermissionConfig config) {
        PermissionUtils.sConfig = config;
    }

    public static PermissionConfig getConfig() {
        return PermissionUtils.sConfig;
    }

    /**
     * Maps single flags only; combined flags such as TYPE_IMG | TYPE_OBB, and the account, shoot
     * and upload types, fall through to unknown.
     */
    public static String getPermissionDirName(int type) {
        String dirName;
        switch (type) {
            case PermissionDialogHelper.TYPE_IMG:
                dirName = "img";
                break;
            case PermissionDialogHelper.TYPE_VISITOR:
                dirName = "visitor";
                break;
            case PermissionDialogHelper.TYPE_OBB:
                dirName = "obb";
                break;
            default:
                dirName = "unknown";
                break;
        }
        return dirName;
    }
}
