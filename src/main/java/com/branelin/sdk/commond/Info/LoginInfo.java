/*
 * Start info for CmdLogin, built with a chainable setter. A name that AccountType.fromName maps to
 * UNKNOWN makes CmdLogin go straight to the automatic type.
 */
package com.branelin.sdk.commond.Info;

import android.app.Activity;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * An automatic login: the name of the type tried first (a BranelinSDKAccountType name).
 */
public class LoginInfo extends BaseTaskStartInfo {
    private String loginType;

    public LoginInfo(Activity activity) {
        super(activity);
    }

    public LoginInfo setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getLoginType() {
        return loginType;
    }
}
