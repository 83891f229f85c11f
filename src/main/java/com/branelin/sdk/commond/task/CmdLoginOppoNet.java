/*
 * Starts an OPPO game center login through CommonLoginManager and reports the resulting
 * CommonAccount through CmdLogin.finishWith.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.sdk.commond.Info.SingleLoginTypeStartInfo;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

/**
 * Login with the OPPO game center account.
 */
public class CmdLoginOppoNet extends BaseTask<SingleLoginTypeStartInfo, CommonAccount> {

    @Override
    protected void onStart(SingleLoginTypeStartInfo info, CallbackHelper callbackHelper) {
        // The context must be an Activity for the cast to succeed; only the OPPO type separates
        // this task from the device and Google ones.
        CommonLoginManager.getInstance().loginAdditionAccount((Activity) info.getContext(), AccountType.OPPO,
                info.isCreateAccount(), CmdLogin.finishWith(callbackHelper));
    }

    @Override
    public String getTaskName() {
        return "CmdLoginOppoNet";
    }
}
