/*
 * Wraps a subclass's work so that it always runs after CmdAppinit. The final onStart starts
 * CmdAppinit with the context and this task's name, and on its result calls exactly one of the two
 * hooks. When onAppinitError returns false, the base ends the task with client error 10022 in
 * domain SDKErrorDomainSDKClient, and the original app init error is not passed on.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.AppinitFinishMessage;
import com.branelin.sdk.commond.Info.AppinitInfo;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

/**
 * Base for single tasks that must wait for CmdAppinit: it runs first, then onAppinitFinish, or
 * onAppinitError when it failed.
 */
public abstract class AppinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

    /**
     * Final, so subclasses cannot skip the app init step.
     */
    @Override
    protected final void onStart(final StartInfo startInfo, final CallbackHelper callbackHelper) {
        // The task name passed here is what CmdAppinit logs as the requester.
        runTask(CmdAppinit.class, new AppinitInfo(startInfo.getContext(), getTaskName()), new FinishListner<AppinitFinishMessage>() {
            @Override
            public void onFinish(TaskResult<AppinitFinishMessage> result) {
                if (result.isSuccess()) {
                    onAppinitFinish(startInfo, callbackHelper);
                } else if (!onAppinitError(startInfo, result.getError())) {
                    // Not handled by the subclass: the base reports the failure.
                    callbackHelper.onError(BranelinSDKError.newBuilder(10022)
                            .setErrorName("AppinitError")
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            }
        });
    }

    /**
     * Return true only if the error has been fully handled, else the base reports 10022.
     */
    protected abstract boolean onAppinitError(StartInfo startInfo, BranelinSDKError error);

    /**
     * Called after app init succeeded. The subclass must finish the task through callbackHelper.
     */
    protected abstract void onAppinitFinish(StartInfo startInfo, CallbackHelper callbackHelper);
}
