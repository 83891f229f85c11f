/*
 * Static helpers for the permission flow: permission checks, flags kept in the shared preferences
 * file prefsName, dialog and message text built from string resources, and some file and metadata
 * utilities. The request and result paths write flags such as the ask-once and refused markers,
 * and other methods read them back to decide whether to explain or retry. permissionBean is a
 * single shared static value, set and read through its accessors.
 */
package com.branelin.sdk.permission;

import storage.FileUtils;
import storage.PreferenceHelper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

import util.Logger;
import util.ResourceUtils;

public class PermissionHelper {
    /**
     * Preferences file name; the key fields below name entries in that file, and the getters here
     * read their flags with a default of false.
     */
    public static String prefsName = "sdk_game_info";
    public static String keyAskOnce = "isAskOnce";
    public static String keyUploadImgAsked = "isUploadImgAsked";
    public static PermissionBean permissionBean;
    public static String keyAccountAsked = "isAccountAsked";
    public static String keyShootAsked = "isShootAsked";
    public static String keyHasRefused = "isHasRefused";
    public static String keySetting = "setting";
    public static String keyRetry = "retry";
    public static String keyCancel = "cancel";

    /**
     * Lets the dialog's title and message wrap over several lines by reaching AlertDialog's
     * private mAlert controller and its mMessageView and mTitleView through reflection. If a field
     * is missing or the layout differs, the exception is printed and the dialog keeps its default
     * layout.
     */
    public static void fixDialogMessageLines(Context context, Dialog dialog) {
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setSingleLine(false);
            
            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            mTitleView.setSingleLine(false);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds external storage root plus Android/obb/<package name>, tries to create that
     * directory, and returns the path even when creation fails.
     */
    public static String getObbDir(Context context) {
        String obbPath = Environment.getExternalStorageDirectory().toString() + File.separator
                + "Android" + File.separator + "obb" + File.separator + context.getPackageName();
        try {
            new File(obbPath).mkdirs();
        } catch (Exception e) {
        }
        return obbPath;
    }

    public static boolean hasPermission(Context context, String permission) {
        // needsRuntimeCheck returns true, so the result comes from
        // ContextCompat.checkSelfPermission.
        if (!needsRuntimeCheck(context)) {
            return (context.getPackageManager().checkPermission(permission,
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        }
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Starts as granted and turns false only when the runtime check reports anything other
        // than PERMISSION_GRANTED.
        boolean granted = true;
        if (!needsRuntimeCheck(context)) {
            granted = true;
        } else if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        return granted;
    }

    /**
     * Concatenates with no separator; null or empty input gives an empty string.
     * PermissionDelegateFragment uses the result as its callback key.
     */
    public static String joinStrings(String[] strings) {
        if (strings == null || strings.length == 0) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    public static boolean isAskOnce(Context context) {
        return PreferenceHelper.getBoolean(context, prefsName, keyAskOnce, false);
    }

    public static boolean isRefused(Context context) {
        return PreferenceHelper.getBoolean(context, prefsName, keyHasRefused, false);
    }

    public static void setRefused(Context context) {
        PreferenceHelper.putValue(context, prefsName,
                keyHasRefused, true);
    }

    public static boolean isUploadImgAsked(Context context) {
        return PreferenceHelper.getBoolean(context, prefsName, keyUploadImgAsked, false);
    }

    public static boolean isAccountAsked(Context context) {
        return PreferenceHelper.getBoolean(context, prefsName, keyAccountAsked, false);
    }

    public static boolean isShootAsked(Context context) {
        return PreferenceHelper.getBoolean(context, prefsName, keyShootAsked, false);
    }

    public static void markShootAsked(Context context) {
        PreferenceHelper.putValue(context, prefsName, keyShootAsked, true);
    }

    /**
     * Only TYPE_SAVE_SHOOT reads a stored flag, the shoot-asked marker; every other type gives
     * false.
     */
    public static boolean isSaveShootAllowed(Context context, int type) {
        if (type == PermissionManager.TYPE_SAVE_SHOOT) {
            return isShootAsked(context);
        }
        return false;
    }

    /**
     * Returns true for every context, so callers always take the runtime-permission branch.
     */
    public static boolean needsRuntimeCheck(Context context) {
        return true;
    }

    /**
     * Returns true while no refusal has been recorded. After one, the answer is the activity's
     * rationale check for WRITE_EXTERNAL_STORAGE alone, whatever permission was asked. The context
     * must be an Activity.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static boolean shouldShowRationale(Context context) {
        if (!isRefused(context)) {
            return true;
        }
        
        Activity activity = (Activity) context;
        Logger.d("isUiCanShow111");
        return activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads a value from the application's manifest metadata and falls back to defaultValue when
     * the key is absent or the lookup throws. The cast to T is unchecked, so a stored value of
     * another type fails where the caller uses it, not here.
     */
    public static <T> T readMetaData(Context context, String key, T defaultValue) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), 
                    PackageManager.GET_META_DATA);

            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                return (T) appInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    // Writes a probe file into the directory; true only when the write failed with a permission error.
    public static boolean isWriteDenied(Context context, String dirPath) {
        // Creates the directory, appends to a probe file named 111, then deletes that file in
        // finally on every path. A failure counts as denied only when its message mentions
        // Permission or denied. For example, an exception reading open failed: EACCES (Permission
        // denied) returns true, while one about a full disk returns false.
        FileWriter writer = null;
        boolean denied = false;
        try {
            FileUtils.makeDirs(dirPath);
            
            // Adds a trailing slash so the probe name is appended as a child; for example, /data/x
            // becomes /data/x/111.
            if (!dirPath.endsWith("/")) {
                dirPath = dirPath + "/";
            }
            
            writer = new FileWriter(dirPath + "111", true);
            writer.write("123");
            writer.close();
            
        } catch (Exception e) {
            Logger.e(e);
            denied = e.getMessage().contains("Permission") || e.getMessage().contains("denied");
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e3) {
                }
            }
            
            File tempFile = new File(dirPath + "111");
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
        return denied;
    }

    /**
     * True for every type except TYPE_LOAD_GAME; the settings dialog shows a cancel button only
     * when this is true.
     */
    public static boolean isNotObbType(int type) {
        return type != PermissionManager.TYPE_LOAD_GAME;
    }

    public static boolean isOptionalCheckEnabled(Context context) {
        return false;
    }

    public static boolean isExtraCheckEnabled(Context context) {
        return false;
    }

    /**
     * Maps only the picture, visitor and load-game types to short names; any other value,
     * including combined flags, gives unknown.
     */
    public static String getPermissionTypeName(int type) {
        if (type == PermissionManager.TYPE_KEFU_SEND_PIC) {
            return "img";
        }
        if (type == PermissionManager.TYPE_VISITOR_LOGIN) {
            return "visitor";
        }
        if (type == PermissionManager.TYPE_LOAD_GAME) {
            return "obb";
        }
        return "unknown";
    }

    /**
     * Joins the shared lead-in string, a CRLF, and the text for the type. Types are compared for
     * equality, so a combined value such as 3 (TYPE_VISITOR_LOGIN | TYPE_LOAD_GAME) matches no
     * branch and falls back to the load-game text.
     */
    public static String getPermissionMessage(Context context, int type) {
        String baseTemplate = ResourceUtils.getString(context, "branelin_permission_for");
        String message = baseTemplate + "\r\n";
        
        if (type == PermissionManager.TYPE_VISITOR_LOGIN) {
            message = message + ResourceUtils.getString(context, "branelin_permission_for_visitor_login");
        } else if (type == PermissionManager.TYPE_LOAD_GAME) {
            message = message + ResourceUtils.getString(context, "branelin_permission_for_load_game");
        } else if (type == PermissionManager.TYPE_KEFU_SEND_PIC) {
            message = message + ResourceUtils.getString(context, "branelin_permission_for_kefu_send_pic");
        } else if (type == PermissionManager.TYPE_SELECT_ACCOUNT) {
            message = message + ResourceUtils.getString(context, "branelin_permission_for_select_account");
        } else if (type == PermissionManager.TYPE_SAVE_SHOOT) {
            message = message + ResourceUtils.getString(context, "branelin_permission_for_save_shoot");
        } else if (type == PermissionManager.TYPE_FORCE_UPDATE) {
            message = message + ResourceUtils.getString(context, "branelin_permission_for_force_update");
        } else {
            message = message + ResourceUtils.getString(context, "branelin_permission_for_load_game");
        }
        
        return message;
    }

    /**
     * Returns one shared title string, whatever permission is passed.
     */
    public static String getPermissionTitle(Context context, String permission) {
        return ResourceUtils.getString(context, "branelin_permission_title");
    }

    /**
     * Captures printStackTrace output into a string; null yields the fixed text null throwable.
     */
    public static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "null throwable";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Stores a single static bean shared by all callers; a later call replaces it.
     */
    public static void setPermissionBean(PermissionBean bean) {
        permissionBean = bean;
    }

    public static PermissionBean getPermissionBean() {
        return permissionBean;
    }
}
