/*
 * Lifecycle task for the activity's resume, paired with CmdActivityOnPause through the same
 * CmdSdkinit.activeToutiao flag; it always succeeds with no payload.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.apkupdate.ApkUpdateUIHelper;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.ss.android.common.applog.TeaAgent;

/**
 * The game's activity is resumed: Toutiao analytics follows it once init has started it, and an
 * update overlay that is no longer shown is put back.
 */
public class CmdActivityOnResume extends BaseTask<BaseTaskStartInfo, Void> {

    @Override
    protected void onStart(BaseTaskStartInfo info, CallbackHelper callbackHelper) {
        if (CmdSdkinit.activeToutiao) {
            TeaAgent.onResume(info.getContext());
        }
        // Runs whether or not Toutiao is active, so the overlay is checked on every resume.
        ApkUpdateUIHelper.reattachIfNeeded(info.getContext());
        callbackHelper.onSuccess(null);
    }

    @Override
    public String getTaskName() {
        return "CmdActivityOnResume";
    }
}
