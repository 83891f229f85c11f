/*
 * Builds a read-only snapshot of a logged-in account. parse returns null for a null account;
 * otherwise it creates an empty token and passes it, with the account, to
 * BranelinTransMaker.transform. onGetData copies the account id, session token and last login time
 * from the JSON, and builds the linked account from the same JSON. currentAccessToken does the
 * same for the account that CommonAccountManager reports as current.
 */
package com.branelin.authcore;

import com.base.IPublic;
import com.branelin.core.transform.BranelinTransMaker;
import com.branelin.core.transform.BranelinTransformTargetAction;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Public view of a logged-in account, filled from the account's JSON by BranelinTransMaker rather
 * than by setters.
 */
public class BranelinSDKAccessToken implements IPublic, BranelinTransformTargetAction {
    String accountID;
    String sessionToken;
    BranelinSDKLinkedAccount linkedAccount;
    String lastLoginTimestamp;

    /**
     * Private, so that tokens come only from parse, already filled.
     */
    private BranelinSDKAccessToken() {

    }

    public static BranelinSDKAccessToken currentAccessToken() {
        CommonAccount account = CommonAccountManager.getInstance(null).getCurrentAccount();
        return parse(account);
    }

    public static BranelinSDKAccessToken parse(CommonAccount newAccount) {
        if (newAccount == null) {
            return null;
        }
        BranelinSDKAccessToken token = new BranelinSDKAccessToken();
        BranelinTransMaker.transform(token, newAccount);
        return token;
    }

    public String getAccountID() {
        return this.accountID;
    }

    public String getSessionToken() {
        return this.sessionToken;
    }

    public BranelinSDKLinkedAccount getLinkedAccount() {
        return this.linkedAccount;
    }

    public String getLastLoginTimestamp() {
        return this.lastLoginTimestamp;
    }

    @Override
    public void onGetData(JSONObject jo, Map<String, Object> extra) {
        if (jo == null) {
            return;
        }
        // optString with the field as fallback keeps the current value when a key is missing; on a
        // fresh token that value is null.
        this.accountID = jo.optString("game_account_id", this.accountID);
        this.sessionToken = jo.optString("session_token", this.sessionToken);
        this.lastLoginTimestamp = jo.optString("last_login_time", this.lastLoginTimestamp);
        // A new linked account replaces any earlier one on each call and receives the same JSON
        // and extra map.
        this.linkedAccount = new BranelinSDKLinkedAccount();
        this.linkedAccount.onGetData(jo, extra);
    }
}
