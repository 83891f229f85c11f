/*
 * Public options for a Google Play Games login: one flag, set through a setter that returns the
 * request so calls can chain.
 */
package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * Whether the login may create a game account when none is linked to the signed-in id.
 */
public class LoginWithGooglePlayGameRequest implements IPublic {
    /**
     * Defaults to false, so a request built without setCreateAccount(true) does not allow a new
     * account.
     */
    private boolean createAccount;

    public LoginWithGooglePlayGameRequest setCreateAccount(boolean createAccount) {
        this.createAccount = createAccount;
        return this;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }
}
