/*
 * Chooses the login types and chains CommonLoginManager calls, always with createAccount true. It
 * works out the automatic type from the last login type, may try the requested type first, and
 * ends the task through finishWith, a package-level static helper.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LoginInfo;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.task.BaseTask;

/**
 * Automatic login, creating the game account if needed: with the last login type, else the device.
 * A type named in the info is tried first; if it fails or is cancelled, the automatic one follows.
 */
public class CmdLogin extends BaseTask<LoginInfo, CommonAccount> {

    @Override
    protected void onStart(LoginInfo info, final CallbackHelper callbackHelper) {
        final Activity activity = (Activity) info.getContext();
        final CommonLoginManager manager = CommonLoginManager.getInstance();
        AccountType last = manager.getLastLoginType(activity);
        // No last type, or UNKNOWN, means DEVICE; for example a last type of GOOGLE makes auto
        // GOOGLE.
        final AccountType auto = last == null || last == AccountType.UNKNOWN ? AccountType.DEVICE : last;
        AccountType first = AccountType.fromName(info.getLoginType());
        // Skips the first attempt when no usable type was named or it equals auto, so the same
        // type is never tried twice.
        if (first == AccountType.UNKNOWN || first == auto) {
            // The true argument is createAccount.
            manager.loginAdditionAccount(activity, auto, true, finishWith(callbackHelper));
            return;
        }
        manager.loginAdditionAccount(activity, first, true, new CommonLoginManager.LoginListener() {
            @Override
            public void onLoginSucceeded(CommonAccount commonAccount) {
                callbackHelper.onSuccess(commonAccount);
            }

            @Override
            public void onLoginFailed(BranelinSDKError error) {
                // The first attempt's error is dropped; the task's result is the fallback's.
                manager.loginAdditionAccount(activity, auto, true, finishWith(callbackHelper));
            }

            @Override
            public void onLoginCancelled() {
                // A cancel also falls back to auto; only a cancel of the fallback ends the task
                // with code 2.
                manager.loginAdditionAccount(activity, auto, true, finishWith(callbackHelper));
            }
        });
    }

    /**
     * Ends a login task with the login's result; a cancel travels as error code 2.
     */
    static CommonLoginManager.LoginListener finishWith(final BaseTask<?, CommonAccount>.CallbackHelper helper) {
        // A new listener on each call, bound to one helper; every outcome maps to exactly one
        // helper call.
        return new CommonLoginManager.LoginListener() {
            @Override
            public void onLoginSucceeded(CommonAccount commonAccount) {
                helper.onSuccess(commonAccount);
            }

            @Override
            public void onLoginFailed(BranelinSDKError error) {
                helper.onError(error);
            }

            @Override
            public void onLoginCancelled() {
                // For example, a cancelled device login ends the task with clientCode 2 and
                // clientMessage loginCancel.
                helper.onError(BranelinSDKError.newBuilder(2).setMessage("loginCancel").build());
            }
        };
    }

    @Override
    public String getTaskName() {
        return "CmdLogin";
    }
}
