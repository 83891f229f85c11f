/*
 * Immutable start info: the context goes to the base, and the flag is fixed at construction and
 * read back through isCreateAccount.
 */
package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * A login with one type: whether it may create a game account.
 */
public class SingleLoginTypeStartInfo extends BaseTaskStartInfo {
    private final boolean createAccount;

    public SingleLoginTypeStartInfo(Context context, boolean createAccount) {
        super(context);
        this.createAccount = createAccount;
    }

    public boolean isCreateAccount() {
        return createAccount;
    }
}
