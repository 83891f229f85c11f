/*
 * Base for provider sign-in managers. Subclasses implement login and report through the listener
 * with an account, an error or a cancel. silentLogin and logout have defaults that subclasses may
 * override.
 */
package com.branelin.sdk.login;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

/**
 * Signs in at one provider and hands the signed-in account on.
 */
public abstract class BaseAdditionLoginManager<T extends BaseAdditionAccount> {

    public interface AdditionLoginListener<T extends BaseAdditionAccount> {
        void onSucceed(T account);

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    public interface AdditionLogoutListener {
        void onSucceed();
    }

    public abstract void login(Activity activity, AdditionLoginListener<T> listener);

    /**
     * A sign-in without asking the player; by default the same as login.
     */
    public void silentLogin(Activity activity, AdditionLoginListener<T> listener) {
        login(activity, listener);
    }

    /**
     * No provider keeps state here to drop, so logout succeeds at once.
     */
    public void logout(Activity activity, AdditionLogoutListener listener) {
        // A null listener is allowed; logout then does nothing at all.
        if (listener != null) {
            listener.onSucceed();
        }
    }
}
