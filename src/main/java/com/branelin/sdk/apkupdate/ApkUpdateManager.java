/*
 * Drives the in-app update flow from an SDK info string: checkUpdate parses update_info and shows
 * a dialog that either opens the store listing or downloads the APK. The download path goes
 * through a storage permission request, a DownLoadWorker fed by a fresh DownloadInfo, and
 * ExplicitDownloadCallback, which checks the MD5, retries on failure and hands off to
 * verifyAndInstall. Installing first passes checkInstallPermission, which on Android O and later
 * may send the user to the unknown-sources settings and continues on a later activity resume.
 * create returns a new instance each time, and all callbacks of one check share that instance's
 * updateInfo, downloadInfo, uiHelper and flags.
 */
package com.branelin.sdk.apkupdate;

import toast.ToastUtils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.apkupdate.download.DownLoadWorker;
import com.branelin.sdk.apkupdate.download.DownloadInfo;
import com.branelin.sdk.apkupdate.download.ResumeCallback;
import com.branelin.sdk.permission.ApiCompat;
import com.branelin.sdk.permission.PermissionFactory;
import com.branelin.sdk.permission.PermissionManager;
import com.branelin.sdk.permission.inteface.IPermRequestCallBackExt;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import w.InstallUtils;
import util.Logger;
import util.ResourceUtils;
import util.StringUtils;
import storage.FileUtils;

public class ApkUpdateManager {

    private static final int REQUEST_CODE_SETTINGS = 1;

    static boolean installFlag;
    /**
     * onProgress returns early when this is false; nothing in this class sets it to false.
     */
    boolean progressEnabled = true;
    /**
     * Last percentage computed by onProgress, from 0 to 100.
     */
    int progress = 0;
    /**
     * Dialog helper returned by showShopUpdate or showDownloadUpdate; the download callbacks
     * switch its progress display and may borrow its context.
     */
    ApkUpdateUIHelper uiHelper;
    /**
     * Rebuilt by every startDownload call, retries included; onPercent and the install steps read
     * the file path and MD5 from the instance built last.
     */
    DownloadInfo downloadInfo;
    private ApkUpdateInfo updateInfo;
    /**
     * Set once a worker starts and cleared only when onPercent ends without scheduling a retry, so
     * taps during a running download start no second worker.
     */
    private boolean downloading = false;

    /**
     * Bounds failed attempts: retryCount is reset on each user-started download and incremented on
     * each failure, and restarts happen only while it is below 5, so one download runs at most 5
     * times in all.
     */
    private final int MAX_RETRY = 5;
    private int retryCount = 0;

    /**
     * Cleared when a tap starts the permission request and set again when that request finishes or
     * is cancelled, so a second tap during the request is ignored.
     */
    private boolean clickEnabled = true;


    private ApkUpdateManager() {
    }

    public static ApkUpdateManager create() {
        return new ApkUpdateManager();
    }

    /**
     * When a dialog is shown, onUpdateAvailable is called at once and onUpdateDismissed later from
     * the dialog's second listener; when nothing is shown, only onUpdateDismissed is called.
     */
    public void checkUpdate(final Context context, String info, final CheckCallback callback) {
        Logger.d("testLogcheckUpdate:" + info);

        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONObject update_info_json = jsonObject.optJSONObject("update_info");

            // A missing update_info makes toString throw a NullPointerException, caught below, and
            // updateInfo then keeps its earlier value, null on a new manager; parse itself returns
            // null instead of throwing.
            updateInfo = ApkUpdateInfo.parse(update_info_json.toString());
        }catch (Exception e){
            Map map = new HashMap<>();
            map.put("errorMsg",e.getMessage());
            BranelinSDKEvents.logSDKError("parse_update_info_from_json_fail",map,
                    BranelinSDKError.newBuilder(10027)
                            .setException(e)
                            .build(),
                    new BranelinSDKModuleInfo("apkupdate", "apkupdatemanager"));
        }

        // A null updateInfo covers both unparsable JSON and updates that isInstallable rejected,
        // so both are logged as paramError.
        if (updateInfo == null || context == null) {
            BranelinSDKEvents.logSDKInfo("SDK_apkNotNeedToUpdate",new HashMap(){{
                put("reason","paramError");

            }},new BranelinSDKModuleInfo("sdk","apkupdate"));

            if (callback != null) {
                callback.onUpdateDismissed();
            }
        } else {
            Logger.d("testLogupdateInfo:" + updateInfo.toString());
            if (ApkUpdateInfo.METHOD_DOWNLOAD.equals(updateInfo.getMethod())) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onUpdateDismissed();
                        }
                    }
                };
                BranelinSDKEvents.logSDKInfo("SDK_apkNeedToUpdateWithDownload",new BranelinSDKModuleInfo("sdk","apkupdate"));
                showDownloadUpdate(context, listener);
                if (callback != null) {
                    callback.onUpdateAvailable();
                }
            } else if (ApkUpdateInfo.METHOD_SHOP.equals(updateInfo.getMethod())) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onUpdateDismissed();
                        }
                    }
                };
                BranelinSDKEvents.logSDKInfo("SDK_apkNeedToUpdateWithGotoShop",new BranelinSDKModuleInfo("sdk","apkupdate"));
                showShopUpdate(context, updateInfo, listener);
                if (callback != null) {
                    callback.onUpdateAvailable();
                }
            }else {
                // parse only returns SHOP or DOWNLOAD updates, so this branch logs methodError for
                // any other stored method string.
                BranelinSDKEvents.logSDKInfo("SDK_apkNotNeedToUpdate",new HashMap(){{
                    put("reason","methodError");
                    put("method",updateInfo.getMethod());

                }},new BranelinSDKModuleInfo("sdk","apkupdate"));

                if (callback != null) {
                    callback.onUpdateDismissed();
                }
            }
        }
    }

    private void showShopUpdate(final Context context, final ApkUpdateInfo info, final View.OnClickListener clickToOpenHall_listener) {
        Logger.d("testLogClickToOpen");
        View.OnClickListener clickToOpen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads shopInfo at click time; parse guarantees it is non-null for a SHOP update.
                InstallUtils.openMarket(context, info.getShopInfo().getUrl(), info.getShopInfo().getPackageName());
            }
        };

        // Passes the negated mandatory flag and both listeners to the helper; the returned helper
        // is kept in uiHelper for later use.
        uiHelper = ApkUpdateUIHelper.show(context, !info.isMandatory(), info.getMessageUrl(), clickToOpen, clickToOpenHall_listener);
    }

    private void showDownloadUpdate(final Context context, final View.OnClickListener clickToOpenHall_listener) {
        Logger.d("testLogClickToDownLoadExplict");
        final View.OnClickListener clickToDownloadExplict = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 下载apk
                ApkUpdateInfo.DownloadFileBean apk = updateInfo.getDownloadFileByType(ApkUpdateInfo.DownloadFileBean.TYPE_APK);
                // Taps do nothing when there is no APK entry or its URL does not start with http,
                // a prefix that also admits https.
                if (apk == null || !apk.getUrl().startsWith("http")) {
                    return;
                }
                if (!clickEnabled) {
                    return;
                }
                // Cleared before the asynchronous permission request so that further taps return
                // early until onCancel or onFinish runs.
                clickEnabled = false;
                // 开始检测sd卡读写权限
                PermissionFactory.createRequest(v.getContext(), PermissionManager.TYPE_FORCE_UPDATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(v.getContext(), new IPermRequestCallBackExt() {
                            @Override
                            public void onCancel() {
                                clickEnabled = true;
                            }

                            @Override
                            public void onFinish() {
                                // onFinish can run while a download is still going; the
                                // downloading flag stops a second worker from starting.
                                if (!downloading) {
                                    if (uiHelper != null) {
                                        // The helper's view is prepared and its cancel option
                                        // turned off before the worker starts, so the dialog
                                        // cannot be cancelled mid-download.
                                        uiHelper.initLandscapeView(context);
                                        uiHelper.setShowCancel(false);
                                    }
                                    // A tap that starts a fresh download gets the full retry
                                    // allowance again.
                                    retryCount = 0;
                                    startDownload(context, new ExplicitDownloadCallback(context)).start();
                                    downloading = true;
                                }
                                clickEnabled = true;
                            }
                        });
            }
        };
        uiHelper = ApkUpdateUIHelper.show(context, !updateInfo.isMandatory(), updateInfo.getMessageUrl(), clickToDownloadExplict, clickToOpenHall_listener);
    }


    /**
     * Assumes updateInfo has an APK entry, which the click handler already checked; the new
     * DownloadInfo also replaces the field that the callback reads.
     */
    private DownLoadWorker startDownload(Context context, ResumeCallback listener) {
        //从 updateinfo中获取下载文件的信息
        ApkUpdateInfo.DownloadFileBean apk = updateInfo.getDownloadFileByType(ApkUpdateInfo.DownloadFileBean.TYPE_APK);
        downloadInfo = new DownloadInfo();
        final String path = "branelin";
        downloadInfo.setPath(path);
        Logger.e("DownloadUtilspath==" + path);
        downloadInfo.setCallback(listener);
        downloadInfo.setUrl(apk.getUrl());
        downloadInfo.setMd5(apk.getMd5());//MD5

        return new DownLoadWorker(downloadInfo, context);
    }

    private void verifyAndInstall(final Context context) {
        // Stops with a toast when no file exists at the path DownloadInfo reports.
        if (!new File(downloadInfo.getFilePath()).exists()) {
            ToastUtils.show("apk下载错误", context);
            return;
        }
        // 先检测安装权限
        checkInstallPermission(context, new InstallPermissionCallback() {
            @Override
            public void onInstallPermissionGranted() {
                // 安装
                installApk(context);
            }
        });
    }

    private void installApk(Context context) {
        File file = new File(downloadInfo.getFilePath());
        // 弹出安装界面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || InstallUtils.isUnknownSourcesEnabled(context)) {
            // On Android O and later checkInstallPermission has already handled the per-app
            // permission, so the installer opens directly; older versions need the global
            // unknown-sources setting, and without it the user gets a tip and the security
            // settings.
            Intent intent = new Intent();
            // NEW_TASK lets the installer start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The package-archive MIME type makes the system route this view intent to the package
            // installer.
            intent.setDataAndType(ApiCompat.getUriForFile(intent, file, context), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            ToastUtils.showTip(ResourceUtils.getString(context, "branelin_nomaket_tips"), context);
            Intent intent = new Intent();
            intent.setAction("android.settings.SECURITY_SETTINGS");
            context.startActivity(intent);
        }
    }

    private void checkInstallPermission(Context context, final InstallPermissionCallback callback) {
        // Below O there is no per-app install permission, so installation goes ahead at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            callback.onInstallPermissionGranted();
            return;
        }
        // 检测AndroidManifest中有没有声明安装权限
        PackageManager packageManager = context.getPackageManager();
        try {
            Logger.d("check-androidManifest-install-Permission-start");
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            boolean state = false;
            // requestedPermissions can be null when the manifest requests nothing; the exception
            // that follows is caught below and the runtime check still runs.
            for (int i = 0; i < requestedPermissions.length; i++) {
                if (requestedPermissions[i].equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    state = true;
                    break;
                }
            }
            Logger.d("check-androidManifest-install-Permission-result: " + state);
            // Without REQUEST_INSTALL_PACKAGES in the manifest the permission cannot be granted,
            // so installation proceeds without asking.
            if (!state) {
                callback.onInstallPermissionGranted();
                return;
            }
        } catch (Exception e) {
            Logger.d("check-androidManifest-install-Permission-e");
            e.printStackTrace();
        }

        // Registered only while the permission is missing: each resume rechecks
        // canRequestPackageInstalls, unregisters and installs once it is granted, and otherwise
        // shows the dialog again, so returning from settings without allowing keeps prompting.
        final Application.ActivityLifecycleCallbacks resumeCallback = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                boolean hasInstallPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    hasInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                }
                Logger.d("ApiCompat: onActivityResume---hasInstallPermission: " + hasInstallPermission);
                if (hasInstallPermission) {
                    ((Application) activity.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                    callback.onInstallPermissionGranted();
                } else {
                    showInstallPermissionDialog(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };
        // Reached on O and later when the manifest declares the permission or the manifest check
        // threw.
        boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();
        Logger.d("ApiCompat: hasInstallPermission: " + hasInstallPermission);
        if (!hasInstallPermission) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(resumeCallback);
            showInstallPermissionDialog(context);
        } else {
            callback.onInstallPermissionGranted();
        }
    }

    /**
     * The dialog leads to ACTION_MANAGE_UNKNOWN_APP_SOURCES, a settings action that exists only
     * from O onward.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void showInstallPermissionDialog(final Context context) {
        String title = ResourceUtils.getStringOrDefault(context, "branelin_install_permission_title", "Update prompt");
        String msg = ResourceUtils.getStringOrDefault(context, "branelin_install_permission_message", "We need APK installation authority for game update, please click OK to jump to settings and allow.");
        String confirmClick = ResourceUtils.getStringOrDefault(context, "branelin_install_permission_btn", "Sure");
        new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(confirmClick, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openInstallSettings(context);
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consuming every key, Back included, together with setCancelable(false)
                    // leaves the positive button as the only way out.
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    private void openInstallSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The package: URI opens the settings page for this app instead of the general list.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Needs an Activity context, because startActivityForResult is an Activity method.
        try {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        } catch (ActivityNotFoundException e) {
            Logger.e("ApicomPat Settings activity not found for action: " + Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            Map<String, String> errorInfo = new HashMap<String, String>();
            errorInfo.put("error", e.getMessage());
        }
    }

    /**
     * Compares the file's MD5 with the expected value ignoring case, so uppercase and lowercase
     * hex both match; any exception while hashing counts as a mismatch.
     */
    private boolean checkApkMd5(String apkPath, String standardMD5) {
        if (!StringUtils.isEmpty(standardMD5)) {
            try {
                File file = new File(apkPath);
                String md5 = FileUtils.getMd5(file);
                Logger.d("addtion resource md5==" + md5);
                if (!(md5.toUpperCase()).equals(standardMD5.toUpperCase())) {
                    Logger.d("checkApkMD5 error");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d("checkApkMD5 exception");
                return false;
            }
        }
        Logger.d("checkApkMD5 succeed");
        return true;
    }

    public interface CheckCallback {
        void onUpdateAvailable();

        void onUpdateDismissed();
    }

    interface InstallPermissionCallback {
        void onInstallPermissionGranted();
    }

    /**
     * Handles worker events for one user-started download and all its retries, since retries pass
     * this same object to startDownload; progressTip is therefore resolved once and reused.
     */
    class ExplicitDownloadCallback implements ResumeCallback {
        String progressTip = null;

        Context context;

        public ExplicitDownloadCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onPercent(int state) {
            // Prefers the dialog's context, when it has one, for the toast, retry and install that
            // follow.
            if (uiHelper != null) {
                uiHelper.hideProgress();
                if (uiHelper.getContext() != null) {
                    context = uiHelper.getContext();
                }
            }
            // 下载完成，开始校验
            if (state == 0 && checkApkMd5(downloadInfo.getFilePath(), downloadInfo.getMd5())) {//MD5
                verifyAndInstall(context);
            } else {
                File file_error = new File(downloadInfo.getFilePath());
                if (file_error.exists()) {
                    file_error.delete();
                    Logger.d("ExplictDownLoadCallback error check eroor:");
                }
                Logger.d("ExplictDownLoadCallback error code:" + state);
                ToastUtils.show("DownLoad Error Please Try Later", context);
                retryCount++;
                if (retryCount < MAX_RETRY) {
                    // Returns before clearing downloading, so the flag stays set across retries.
                    startDownload(context, this).start();
                    return;
                }
            }
            downloading = false;
        }

        @Override
        public void onError(int error) {
        }

        @Override
        public void onStatus(String status) {
            if (uiHelper != null) {
                uiHelper.showProgress();
            }
        }

        @Override
        public void onProgress(int total, int downloaded) {
            if (!progressEnabled) {
                return;
            }
            // Computed in double to avoid integer division: 512 of 2048 bytes gives 0.25 * 100 =
            // 25.
            progress = (int) (((double) downloaded / total) * 100);
            if (uiHelper != null) {
                // Resolved once from resources, falling back to a fixed English text when no
                // context is available.
                if (progressTip == null) {
                    if (context == null) {
                        progressTip = "Downloading...";
                    } else {
                        progressTip = ResourceUtils.getString(context, "branelin_apkupdate_download_tips");

                    }
                }
                uiHelper.updateProgress(progress, progressTip + " " + progress + "%");
            }
        }

        @Override
        public void onComplete() {
            if (uiHelper != null) {
                uiHelper.hideProgress();
            }
        }
    }
}
