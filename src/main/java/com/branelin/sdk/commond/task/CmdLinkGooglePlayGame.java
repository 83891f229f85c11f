/*
 * Task that asks CommonLoginManager to bind a GOOGLE addition account to the current account and
 * turns the three listener outcomes into one task result.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * Links the Google Play Games account to the logged-in game account; a cancel travels as error
 * code 2.
 */
public class CmdLinkGooglePlayGame extends BaseTask<BaseTaskStartInfo, CommonAccount> {

    @Override
    protected void onStart(BaseTaskStartInfo info, final CallbackHelper callbackHelper) {
        // The cast requires the task context to be an Activity.
        CommonLoginManager.getInstance().bindAdditionAccount((Activity) info.getContext(), AccountType.GOOGLE,
                new CommonLoginManager.BindAccountListener() {
                    @Override
                    public void onBindSucceeded() {
                        // Succeeds with the current account read after the bind, not with anything
                        // the listener supplies.
                        callbackHelper.onSuccess(CommonLoginManager.getInstance().getCurrentAccount());
                    }

                    @Override
                    public void onBindFailed(BranelinSDKError error) {
                        callbackHelper.onError(error);
                    }

                    @Override
                    public void onBindCancelled() {
                        // Code 2 with message linkCancel, the same code CmdLogin uses for
                        // loginCancel, so callers can tell a cancel from a failure.
                        callbackHelper.onError(BranelinSDKError.newBuilder(2).setMessage("linkCancel").build());
                    }
                });
    }

    @Override
    public String getTaskName() {
        return "CmdLinkGooglePlayGame";
    }
}
