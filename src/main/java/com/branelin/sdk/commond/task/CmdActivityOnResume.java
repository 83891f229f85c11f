package com.branelin.sdk.commond.task;

import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.ss.android.common.applog.TeaAgent;

/**
 * The game's activity is resumed: Toutiao analytics follows it once init has started it.
 */
public class CmdActivityOnResume extends BaseTask<BaseTaskStartInfo, Void> {

    @Override
    protected void onStart(BaseTaskStartInfo info, CallbackHelper callbackHelper) {
        if (CmdSdkinit.activeToutiao) {
            TeaAgent.onResume(info.getContext());
        }
        callbackHelper.onSuccess(null);
    }

    @Override
    public String getTaskName() {
        return "CmdActivityOnResume";
    }
}
