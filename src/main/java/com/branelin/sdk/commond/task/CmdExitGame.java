/*
 * Task that runs only after SDK init, through SdkinitDependentTask; it logs an SDK_exitGame info
 * event for module sdk and sub-module exitgame, then succeeds with a fixed message.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ExitGameFinishMessage;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * The game is about to exit: logged once the SDK is set up.
 */
public class CmdExitGame extends SdkinitDependentTask<BaseTaskStartInfo, ExitGameFinishMessage> {

    @Override
    protected boolean onSdkinitError(BaseTaskStartInfo info, BranelinSDKError error) {
        // false: this task does not handle an SDK init failure itself.
        return false;
    }

    @Override
    protected void onSdkinitFinish(BaseTaskStartInfo info, CallbackHelper callbackHelper) {
        BranelinSDKEvents.logSDKInfo("SDK_exitGame", new BranelinSDKModuleInfo("sdk", "exitgame"));
        callbackHelper.onSuccess(new ExitGameFinishMessage("CmdExitGameFinish"));
    }

    @Override
    public String getTaskName() {
        return "CmdExitGame";
    }
}
