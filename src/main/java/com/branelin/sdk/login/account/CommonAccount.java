/*
 * Wraps the SDK server's account JSON in place. parse admits only objects with a non-empty
 * game_account_id, and getters use optString, so missing fields read as empty strings. The link
 * queries scan linked_accounts, and addLinkedAccount appends to that same object, so toJson and
 * getDescription show the addition.
 */
package com.branelin.sdk.login.account;

import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.BaseAdditionAccount.AccountType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

/**
 * A game account as the SDK server returns it: its id, session token and last login time, the
 * linked account it was reached by (with that link's relogin token), and every account linked to
 * it. The server's JSON is kept as it came, so it can be stored and transformed as a whole.
 */
public class CommonAccount {
    private final JSONObject data;

    private CommonAccount(JSONObject data) {
        this.data = data;
    }

    /**
     * null when the data is no JSON object or names no game account.
     */
    public static CommonAccount parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Null or malformed text throws and is caught below; both "{}" and an empty
            // game_account_id give null as well.
            return StringUtils.isEmpty(json.optString("game_account_id")) ? null : new CommonAccount(json);
        } catch (Exception e) {
            return null;
        }
    }

    public String getAccountId() {
        // Never null: optString gives an empty string for a missing key.
        return data.optString("game_account_id");
    }

    public String getSessionToken() {
        return data.optString("session_token");
    }

    /**
     * The token the account's requests are made with: the session token.
     */
    public String getAccessToken() {
        return getSessionToken();
    }

    public String getCharacterID() {
        return data.optString("character_id");
    }

    public String getDescription() {
        // The full JSON text; CommonAccountManager stores this string, and parse reads it back.
        return data.toString();
    }

    public JSONObject toJson() {
        // The held object itself, so changes made through it change this account.
        return data;
    }

    /**
     * The linked account this login was made with.
     */
    public LinkedAccount getLinkedAccount() {
        JSONObject link = data.optJSONObject("linked_account");
        // A missing link becomes an empty object, so its getters give empty strings and UNKNOWN
        // instead of null.
        return new LinkedAccount(link == null ? new JSONObject() : link);
    }

    public boolean hasAccountType(AccountType type) {
        // Matches on the wire value; for example, GOOGLE looks for an entry whose type is
        // "google".
        return type != null && findLink("type", type.getValue());
    }

    public boolean hasLinkedAccountId(String id) {
        return findLink("id", id);
    }

    private boolean findLink(String key, String value) {
        JSONArray links = data.optJSONArray("linked_accounts");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            // Entries that are not objects are skipped. A null search value never matches, because
            // optString never returns null.
            if (link != null && link.optString(key).equals(value)) {
                return true;
            }
        }
        return false;
    }

    public void addLinkedAccount(BaseAdditionAccount account) {
        try {
            JSONArray links = data.optJSONArray("linked_accounts");
            if (links == null) {
                links = new JSONArray();
                data.put("linked_accounts", links);
            }
            // There is no duplicate check, so adding the same account twice leaves two entries; a
            // null id drops the "id" key.
            links.put(new JSONObject().put("type", account.getAccountType().getValue()).put("id", account.getId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static class LinkedAccount {
        private final JSONObject link;

        LinkedAccount(JSONObject link) {
            this.link = link;
        }

        public AccountType getAccountType() {
            // A missing or unrecognised type reads as UNKNOWN.
            return AccountType.fromValue(link.optString("type"));
        }

        public String getAccountId() {
            return link.optString("id");
        }

        public String getReloginToken() {
            return link.optString("relogin_token");
        }
    }
}
