/*
 * OPPO game center sign-in. login calls doLogin and turns its callback into the listener's
 * outcome. A success message must be a JSON object with string fields ssoid and token, or it is
 * reported as a failure. Every failure is error 10023 carrying the game center's code and message,
 * and no cancel is ever reported.
 */
package com.branelin.sdk.login.oppoNet;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in through the OPPO game center: its account (ssoid) and login token.
 */
public class OppoNetLoginManager extends BaseAdditionLoginManager<OppoNetLoginManager.OppoAccount> {
    private static final OppoNetLoginManager instance = new OppoNetLoginManager();

    public static OppoNetLoginManager getInstance() {
        return instance;
    }

    @Override
    public void login(Activity activity, final AdditionLoginListener<OppoAccount> listener) {
        GameCenterSDK.getInstance().doLogin(activity, new ApiCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    JSONObject json = new JSONObject(message);
                    listener.onSucceed(new OppoAccount(json.getString("ssoid"), json.getString("token")));
                } catch (JSONException e) {
                    // A malformed success message takes the failure path with code -1; for
                    // example, "{}" fails on the missing ssoid.
                    onFailure(message, -1);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                // The game center's own code and message are kept as the underlying error.
                listener.onFail(BranelinSDKError.newBuilder(10023).setMessage("OppoLoginError")
                        .setUnderlyingCode(code).setUnderlyingMessage(message).build());
            }
        });
    }

    public static class OppoAccount extends BaseAdditionAccount {
        /**
         * The ssoid serves as the account's id, and the token as its proof for the SDK server.
         */
        final String ssoid;
        final String token;

        OppoAccount(String ssoid, String token) {
            this.ssoid = ssoid;
            this.token = token;
        }

        @Override
        public Object getToken() {
            return token;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.OPPO;
        }

        @Override
        public String getId() {
            return ssoid;
        }
    }
}
