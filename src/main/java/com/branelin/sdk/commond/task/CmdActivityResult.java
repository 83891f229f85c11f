/*
 * Forwards each activity result to GoogleLoginManager only, whatever the request code, and then
 * succeeds.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.branelin.sdk.task.BaseTask;

/**
 * Hands an activity result of the game's activity to whoever waits for one.
 */
public class CmdActivityResult extends BaseTask<ActivityResultInfo, Void> {

    @Override
    protected void onStart(ActivityResultInfo info, CallbackHelper callbackHelper) {
        // The cast requires the task context to be an Activity; any other context type throws
        // ClassCastException.
        Activity activity = (Activity) info.getContext();
        GoogleLoginManager.getInstance().onActivityResult(activity, info.getRequestCode(), info.getResultCode(), info.getData());
        callbackHelper.onSuccess(null);
    }

    @Override
    public String getTaskName() {
        return "CmdActivityResult";
    }
}
