/*
 * Waits for SDK initialization, then logs the loaded character's name, id, level and server
 * through BranelinSDKEvents and completes with a RoleLoadFinishMessage.
 */
package com.branelin.sdk.commond.task;

import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.RoleLoadFinishMessage;

/**
 * Reports the character the game has loaded, once the SDK is set up.
 */
public class CmdReportRoleInfo extends SdkinitDependentSingleTask<BranelinSDKRoleInfo, RoleLoadFinishMessage> {

    @Override
    protected boolean onSdkinitError(BranelinSDKRoleInfo info, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BranelinSDKRoleInfo info, CallbackHelper callbackHelper) {
        BranelinSDKEvents.logPlayerInfo(info.getCharacterName(), info.getCharacterID(), info.getCharacterLevel(),
                info.getServerName(), info.getServerID());
        // Success is reported as soon as logPlayerInfo returns; no answer to the report is awaited
        // here.
        callbackHelper.onSuccess(new RoleLoadFinishMessage("CmdReportRoleInfoFinish"));
    }

    @Override
    public String getTaskName() {
        return "CmdReportRoleInfo";
    }
}
