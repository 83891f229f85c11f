/*
 * Task run on the game activity's configuration change: it logs the new orientation, lets
 * ApkUpdateUIHelper restore its overlay, and then always succeeds with no payload.
 */
package com.branelin.sdk.commond.task;

import com.branelin.sdk.apkupdate.ApkUpdateUIHelper;
import com.branelin.sdk.commond.Info.ActivityConfigurationChangeStartInfo;
import com.branelin.sdk.task.BaseTask;

import util.Logger;

/**
 * The game's activity has a new configuration; an update overlay that is no longer shown is put back.
 */
public class CmdActivityOnConfigurationChange extends BaseTask<ActivityConfigurationChangeStartInfo, Void> {

    @Override
    protected void onStart(ActivityConfigurationChangeStartInfo info, CallbackHelper callbackHelper) {
        // orientation is a Configuration ORIENTATION_ int, for example 2 for landscape.
        Logger.d("configuration changed, orientation:" + info.getConfiguration().orientation);
        ApkUpdateUIHelper.reattachIfNeeded(info.getContext());
        callbackHelper.onSuccess(null);
    }

    @Override
    public String getTaskName() {
        return "CmdActivityOnConfigurationChange";
    }
}
