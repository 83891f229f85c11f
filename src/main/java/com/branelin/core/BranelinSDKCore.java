/*
 * Routes the host game's init, lifecycle, role and exit calls into the SDK through a lazily
 * created singleton. Most calls start an internal command through BaseTask.runTask; lifecycle
 * hooks also forward to BraneLinSDK, and two hooks only log. Task results are logged, and passed
 * to a callback where one is given and non-null. The only instance state is the role report
 * failure counter, which onRoleLoaded's retry loop shares across calls.
 */
package com.branelin.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.base.IPublic;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.sdk.commond.Info.ActivityConfigurationChangeStartInfo;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.commond.Info.ExitGameFinishMessage;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.commond.task.CmdActivityOnConfigurationChange;
import com.branelin.sdk.commond.task.CmdActivityOnPause;
import com.branelin.sdk.commond.task.CmdActivityOnResume;
import com.branelin.sdk.commond.task.CmdActivityResult;
import com.branelin.sdk.commond.task.CmdAppinit;
import com.branelin.sdk.commond.task.CmdExitGame;
import com.branelin.sdk.commond.task.CmdReportRoleInfo;
import com.branelin.sdk.commond.task.CmdSdkinit;
import com.branelin.sdk.config.GameConfigManager;
import com.branelin.sdk.rating.RatingActivity;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import util.Logger;
import util.StringUtils;

public class BranelinSDKCore implements IPublic {
    /**
     * Counts the failed role reports in a row; a success or the last retry sets it back to 0.
     */
    private int roleReportFailures;

    private BranelinSDKCore() {

    }

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    private static class CoreHolder {
        static BranelinSDKCore instance = new BranelinSDKCore();
    }

    public static BranelinSDKCore getInstance() {
        return CoreHolder.instance;
    }

    public void appInit(final Context context) {
        // Nothing is reported back to the caller; the outcome reaches only the log.
        BaseTask.runTask(CmdAppinit.class, new AppinitInfo(context, "CmdAppinit0"), new BaseTask.FinishListner<AppinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<AppinitFinishMessage> result) {
                if (result.isError()) {
                    Logger.e("testLog appinit error:" + result.getError().getClientMessage());
                } else {
                    Logger.e("testLog appinit finish:" + result.getData().getMessage());
                }
            }
        });
    }

    public void SDKInit(Context context, BranelinSDKConfiguration configration, final BranelinSDKCallback<BranelinSDKInitResult> callback) {
        // configration.toMapContent() runs before the task is queued, so a null configuration
        // throws here rather than failing through the callback. Success hands back a fresh
        // BranelinSDKInitResult that carries nothing from the finish message.
        BaseTask.runTask(CmdSdkinit.class, new SdkinitInfo(context, configration.toMapContent()), new BaseTask.FinishListner<SdkinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<SdkinitFinishMessage> result) {
                if (result.isError()) {
                    Logger.e("testLog sdkinit error:" + result.getError());
                    if (callback != null) {
                        callback.failure(result.getError());
                    }
                } else {
                    Logger.e("testLog sdkinit finish:" + result.getData().getMessage());
                    if (callback != null) {
                        callback.success(new BranelinSDKInitResult());
                    }
                }
            }
        });
    }

    public void setGameUserID(Context context, String roleID) {
        // Stores the role id through GameConfigManager directly; no task is run.
        GameConfigManager.getInstance().setRoleId(context, roleID);
    }


    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Only logs; no other work is done on create.
        Logger.d("onActivityCreate:" + activity);
    }

    public void onActivityStart(Activity activity) {
        Logger.d("onActivityStart:" + activity);
        // Start forwards to BraneLinSDK but queues no task, unlike resume and pause.
        BraneLinSDK.onStart(activity);
    }

    /**
     * BraneLinSDK is notified before the resume task is queued; pause keeps the same order.
     */
    public void onActivityResume(Activity activity) {
        Logger.d("onActivityResume:" + activity);
        BraneLinSDK.onResume(activity);
        // A null listener means the resume task's result is not observed.
        BaseTask.runTask(CmdActivityOnResume.class, new BaseTaskStartInfo(activity), null);
    }

    public void onActivityPause(Activity activity) {
        Logger.d("onActivityPause:" + activity);
        BraneLinSDK.onPause(activity);
        BaseTask.runTask(CmdActivityOnPause.class, new BaseTaskStartInfo(activity), null);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult:" + activity + "--resultCode:"+resultCode+"---resultCode:"+resultCode);
        // Request code, result code and intent travel in one ActivityResultInfo to
        // CmdActivityResult, whose result is not observed.
        ActivityResultInfo info = new ActivityResultInfo(activity);
        info.setRequestCode(requestCode);
        info.setResultCode(resultCode);
        info.setData(data);
        BaseTask.runTask(CmdActivityResult.class, info, null);
    }

    public void onActivityStop(Activity activity) {
        Logger.d("onActivityStop:" + activity);
        // Stop, like start, only notifies BraneLinSDK.
        BraneLinSDK.onStop(activity);
    }


    public void onActivityDestroy(Activity activity) {
        Logger.d("onActivityDestroy:" + activity);

        BraneLinSDK.onDestroy(activity);
        // Runs after BraneLinSDK.onDestroy and unregisters the conversion listener on the shared
        // AppsFlyerLib instance.
        AppsFlyerLib.getInstance().unregisterConversionListener();
    }


    public static String getPuid() {
        // Static read of CmdAppinit.Puid, so the value is whatever CmdAppinit holds at call time.
        return CmdAppinit.Puid;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Logger.d("onConfigurationChanged:" + activity);
        // The activity and its new configuration travel together to
        // CmdActivityOnConfigurationChange.
        BaseTask.runTask(CmdActivityOnConfigurationChange.class, new ActivityConfigurationChangeStartInfo(activity, newConfig), null);
    }

    public void onActivityBackPressed(Activity activity) {
        Logger.d("onActivityBackPressed:" + activity);
    }


    public void onRoleLoaded(final BranelinSDKRoleInfo roleInfo) {
        // The role info itself serves as the task's start info and is reused unchanged for every
        // retry.
        BaseTask.runTask(CmdReportRoleInfo.class, roleInfo, new BaseTask.FinishListner<RoleLoadFinishMessage>() {
            @Override
            public void onFinish(TaskResult<RoleLoadFinishMessage> result) {
                if (result.isError()) {
                    Logger.e("testLog onRoleLoaded error:" + result.getError());
                    roleReportFailures += 1;
                    // Failures 1 and 2 retry and failure 3 stops, giving three attempts in all; the
                    // counter starts again at 0 after a success or the last failure.
                    if (roleReportFailures < 3) {
                        // A main-looper handler runs the retry on the main thread, whatever thread
                        // delivered the result, after 3 * 1000 = 3000 ms. The counter is one field
                        // for all calls, so failed reports for different roles add to the same
                        // count.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRoleLoaded(roleInfo);
                            }
                        }, 3 * 1000);
                    } else {
                        roleReportFailures = 0;
                    }

                } else {
                    // A success clears the count, so a later failure again gets two retries.
                    roleReportFailures = 0;
                    Logger.e("testLog onRoleLoaded finish:" + result.getData().getMessage());
                }

            }
        });
    }


    public void exitGame(Context context, final BranelinSDKCallback<String> callback) {
        // Success passes the literal string "success" rather than data from the finish message.
        BaseTask.runTask(CmdExitGame.class, new BaseTaskStartInfo(context), new BaseTask.FinishListner<ExitGameFinishMessage>() {
            @Override
            public void onFinish(TaskResult<ExitGameFinishMessage> result) {
                if (result.isError()) {
                    Logger.e("testLog exitGame error:" + result.getError());
                    if (callback != null) {
                        callback.failure(result.getError());
                    }
                } else {
                    Logger.e("testLog exitGame finish:" + result.getData().getMessage());
                    if (callback != null) {
                        callback.success("success");
                    }
                }
            }
        });
    }


    /**
     * Public and static; nothing in this class writes it, and openJoinChatGroup reads it on each
     * call.
     */
    public static String addChatGroupUrl;

    public boolean openJoinChatGroup(Context context) {
        // Returns false for a null or empty URL, true once the view intent is started, and false
        // if startActivity throws, such as when no app can handle the URI.
        if (!StringUtils.isEmpty(addChatGroupUrl)) {
            Uri uri = Uri.parse(addChatGroupUrl);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            try {
                context.startActivity(i);
                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean openRatingView(Context context) {
        // Returns whatever RatingActivity.showRatingIfSuitable reports.
        return RatingActivity.showRatingIfSuitable(context);
    }
}
