/*
 * Task that sends one event name and its raw params to JMData.onEvent and succeeds without a
 * payload.
 */
package com.branelin.sdk.commond.task;

import com.base.log.JMData;
import com.branelin.sdk.commond.Info.LogAnalyzeEventStartInfo;
import com.branelin.sdk.task.BaseTask;

/**
 * Hands one event to the log library.
 */
public class CmdLogAnalyzeEvent extends BaseTask<LogAnalyzeEventStartInfo, Void> {

    @Override
    protected void onStart(LogAnalyzeEventStartInfo info, CallbackHelper callbackHelper) {
        // Params may be null and pass through unchanged.
        JMData.onEvent(info.getEventName(), info.getParams());
        callbackHelper.onSuccess(null);
    }

    /**
     * No name: a task start is itself logged as an event, which would start this task again.
     */
    @Override
    public String getTaskName() {
        return null;
    }
}
