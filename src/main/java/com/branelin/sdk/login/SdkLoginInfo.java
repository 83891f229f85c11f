/*
 * Implemented by BaseAdditionAccount, whose subclasses supply the type and id and whose defaults
 * supply the method and params.
 */
package com.branelin.sdk.login;

import com.branelin.sdk.login.BaseAdditionAccount.AccountType;

import org.json.JSONObject;

/**
 * What a login sends to the SDK server: the linked account's type and id, and how it proves it
 * (the auth method and its params).
 */
public interface SdkLoginInfo {
    AccountType getAccountType();

    JSONObject getAuthParams();

    String getId();

    String getAuthMethod();
}
