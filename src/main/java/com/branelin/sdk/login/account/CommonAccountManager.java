/*
 * A process-wide singleton. getInstance records the application context, and the current account
 * lives only in memory. saveAccount also writes the account's JSON text to preferences, so
 * getLastAccount can parse it back in a later process.
 */
package com.branelin.sdk.login.account;

import android.content.Context;

import storage.PreferenceHelper;

/**
 * Keeps the account logged in now, and the last one saved, which outlives the process in the
 * preferences.
 */
public class CommonAccountManager {
    private static final String LAST_ACCOUNT_KEY = "last_login_account";
    private static final CommonAccountManager instance = new CommonAccountManager();

    private Context context;
    private CommonAccount currentAccount;

    /**
     * context may be null; the last one given is kept for the preferences.
     */
    public static CommonAccountManager getInstance(Context context) {
        if (context != null) {
            // Only the application context is kept, so a passed activity is not held.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * null when nobody is logged in.
     */
    public CommonAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * The last saved account, read back from the preferences; null when none was saved.
     */
    public CommonAccount getLastAccount() {
        if (context == null) {
            // Without a context the preferences cannot be read, so the in-memory account is
            // returned.
            return currentAccount;
        }
        // parse returns null for any stored text that does not name a game account.
        return CommonAccount.parse(PreferenceHelper.getString(context, LAST_ACCOUNT_KEY));
    }

    /**
     * The logged-in account becomes the current one and is stored as the last one.
     */
    public void saveAccount(CommonAccount account) {
        currentAccount = account;
        if (context != null) {
            // account must not be null, or getDescription throws; without a context only memory is
            // updated.
            PreferenceHelper.putString(context, LAST_ACCOUNT_KEY, account.getDescription());
        }
    }
}
