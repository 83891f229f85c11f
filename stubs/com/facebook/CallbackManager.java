/**
 * Stand-in for Facebook's CallbackManager: hands the Facebook login screen's activity result
 * to the registered callback. The screen answers with its token in EXTRA_ACCESS_TOKEN.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * A class here; in the Facebook SDK, CallbackManager is an interface whose Factory returns an
 * internal implementation.
 */
public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;
    public static final String EXTRA_ACCESS_TOKEN = "access_token";

    private FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (token == null || token.isEmpty()) {
            loginCallback.onError(new FacebookException("no access token"));
        } else {
            loginCallback.onSuccess(new LoginResult(new AccessToken(token)));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
