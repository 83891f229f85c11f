/*
 * Makes a SingleTask wait for CmdSdkinit before doing its own work. The final onStart runs
 * CmdSdkinit with an SdkinitInfo built from the start info's context; when that finishes, the
 * result is passed to a background thread and then handled on the main thread. There a failed init
 * goes to onSdkinitError, and a 10022 error reaches callbackHelper only if that hook returns
 * false; a successful init calls onSdkinitFinish with the same callbackHelper. Subclasses hook in
 * only through these two abstract methods, since onStart cannot be overridden.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.SdkinitFinishMessage;
import com.branelin.sdk.commond.Info.SdkinitInfo;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;

import util.ThreadUtils;

public abstract class SdkinitDependentSingleTask<StartInfo extends BaseTaskStartInfo,FinishMessage> extends SingleTask<StartInfo,FinishMessage> {

    @Override
    protected final void onStart(final StartInfo startInfo, final CallbackHelper callbackHelper) {
        // The second SdkinitInfo argument is passed as null.
        runTask(CmdSdkinit.class, new SdkinitInfo(startInfo.getContext(), null),new FinishListner<SdkinitFinishMessage>() {
            @Override
            public void onFinish(final TaskResult<SdkinitFinishMessage> result) {

                // The result hops to a background thread and from there to the main thread, so
                // both hooks below run on the main thread.
                ThreadUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isError()){
                                    // Returning true means the subclass has reported the outcome
                                    // itself through its own means; otherwise the generic 10022
                                    // error is sent.
                                    boolean handled = onSdkinitError(startInfo,result.getError());
                                    if (!handled){
                                        callbackHelper.onError(BranelinSDKError.newBuilder(10022)
                                                .setErrorName("SdkinitError")
                                                .setDomain("SDKErrorDomainSDKClient")
                                                .build());
                                    }

                                }else {
                                    // The subclass must finish the task through callbackHelper
                                    // from here.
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
     * Return true to suppress the default 10022 error for this failed init.
     */
    protected abstract boolean onSdkinitError(StartInfo startInfo, BranelinSDKError error);

    protected abstract void onSdkinitFinish(StartInfo startInfo, CallbackHelper callbackHelper);
}
