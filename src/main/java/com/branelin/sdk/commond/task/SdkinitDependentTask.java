/*
 * Makes a BaseTask run CmdSdkinit first and continue only after it. onStart, which is final,
 * starts CmdSdkinit with SdkinitInfo from the start info's context, then moves the result through
 * a background thread onto the main thread. A failed init calls onSdkinitError, and callbackHelper
 * gets a 10022 error only when that returns false; success calls onSdkinitFinish with the same
 * callbackHelper, which the subclass uses to complete. Behaviour matches
 * SdkinitDependentSingleTask except for the parent class.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.TaskResult;

import util.ThreadUtils;

public abstract class SdkinitDependentTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {


    @Override
    protected final void onStart(final StartInfo startInfo, final CallbackHelper callbackHelper) {

        // SdkinitInfo gets the context and null as its second argument.
        runTask(CmdSdkinit.class, new SdkinitInfo(startInfo.getContext(), null), new FinishListner<SdkinitFinishMessage>() {
            @Override
            public void onFinish(final TaskResult<SdkinitFinishMessage> result) {

                // Passing through a background thread before the main thread means the hooks below
                // always run on the main thread.
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isError()){
                                    // A true return means the subclass has handled the failure, so
                                    // no generic error follows.
                                    boolean handled = onSdkinitError(startInfo, result.getError());
                                    if (!handled){
                                        callbackHelper.onError(BranelinSDKError.newBuilder(10022)
                                                .setErrorName("SdkinitError")
                                                .setDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    }
                                }else {
                                    // From here the subclass owns completion of the task via
                                    // callbackHelper.
                                    onSdkinitFinish(startInfo,callbackHelper);
                                }
                            }
                        });
                    }
                });

            }
        });


    }

    /**
     * Return true to keep the default 10022 error from being sent.
     */
    protected abstract boolean onSdkinitError(StartInfo startInfo, BranelinSDKError error);

    protected abstract void onSdkinitFinish(StartInfo startInfo, CallbackHelper callbackHelper);


}
