/*
 * vivo sign-in through the union SDK. login registers an account callback and only then starts the
 * login. On login, the open id is written to VivoPayManager.userId, and a VivoAccount of open id
 * and auth token goes to the listener. Only success reaches the listener from here.
 */
package com.branelin.sdk.login.vivoNet;

import android.app.Activity;

import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Sign-in through the vivo union SDK: its account (open id) and auth token.
 */
public class VivoNetLoginManager extends BaseAdditionLoginManager<VivoNetLoginManager.VivoAccount> {
    private static final VivoNetLoginManager instance = new VivoNetLoginManager();

    public static VivoNetLoginManager getInstance() {
        return instance;
    }

    @Override
    public void login(Activity activity, final AdditionLoginListener<VivoAccount> listener) {
        // Registered before VivoUnionSDK.login is called, so the callback is in place when the
        // answer arrives.
        VivoUnionSDK.setAccountCallback(new VivoAccountCallback() {
            @Override
            public void onLogin(String openId, String authToken) {
                // Set before the listener runs, so code reached from onSucceed already sees the
                // id.
                VivoPayManager.userId = openId;
                listener.onSucceed(new VivoAccount(openId, authToken));
            }
        });
        VivoUnionSDK.login(activity);
    }

    public static class VivoAccount extends BaseAdditionAccount {
        final String openId;
        final String authToken;

        VivoAccount(String openId, String authToken) {
            this.openId = openId;
            this.authToken = authToken;
        }

        @Override
        public Object getToken() {
            return authToken;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.VIVO;
        }

        @Override
        public String getId() {
            return openId;
        }
    }
}
