/*
 * Google Play Games sign-in with one pending request at a time. login stores the listener and
 * starts the sign-in activity under RC_SIGN_IN, and the host activity must forward its activity
 * result here. That call consumes the stored listener and reports a cancel, error 10023 or a
 * GoogleAccount.
 */
package com.branelin.sdk.login.google;

import android.app.Activity;
import android.content.Intent;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.BaseAdditionAccount;
import com.branelin.sdk.login.BaseAdditionLoginManager;
import com.google.android.gms.games.PlayGamesSignIn;

/**
 * Google Play Games sign-in. login opens the sign-in screen; its answer arrives through the
 * activity result, which is handed on to onActivityResult.
 */
public class GoogleLoginManager extends BaseAdditionLoginManager<GoogleLoginManager.GoogleAccount> {
    /**
     * Ties the activity result back to this manager; results with other codes are ignored.
     */
    public static final int RC_SIGN_IN = 9002;
    private static final GoogleLoginManager instance = new GoogleLoginManager();

    /**
     * Only one listener is kept, so a second login before the result replaces the first, which
     * then never hears back.
     */
    private AdditionLoginListener<GoogleAccount> pendingListener;

    public static GoogleLoginManager getInstance() {
        return instance;
    }

    @Override
    public void login(Activity activity, AdditionLoginListener<GoogleAccount> listener) {
        pendingListener = listener;
        activity.startActivityForResult(PlayGamesSignIn.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * The activity result of the sign-in screen; results of other requests are not this one's.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AdditionLoginListener<GoogleAccount> listener = pendingListener;
        if (requestCode != RC_SIGN_IN || listener == null) {
            return;
        }
        // Cleared before calling out, so a repeated or late result finds no listener and is
        // ignored.
        pendingListener = null;
        PlayGamesSignIn.Player player = PlayGamesSignIn.getPlayer(data);
        // Any result code other than RESULT_OK counts as a cancel, even if a player came back.
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (player == null) {
            listener.onFail(BranelinSDKError.newBuilder(10023).setMessage("GoogleSignInNoPlayer").build());
        } else {
            // The server auth code becomes the token the SDK server checks; the player id becomes
            // the linked id.
            listener.onSucceed(new GoogleAccount(player.id, player.serverAuthCode));
        }
    }

    /**
     * A Play Games player, proved by the server auth code of its sign-in.
     */
    public static class GoogleAccount extends BaseAdditionAccount {
        final String playerId;
        final String serverAuthCode;

        GoogleAccount(String playerId, String serverAuthCode) {
            this.playerId = playerId;
            this.serverAuthCode = serverAuthCode;
        }

        @Override
        public Object getToken() {
            return serverAuthCode;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.GOOGLE;
        }

        @Override
        public String getId() {
            return playerId;
        }
    }
}
