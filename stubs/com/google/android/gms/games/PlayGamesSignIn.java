/*
 * Stand-in for the Google Play Games sign-in service. getSignInIntent opens its account screen; the
 * screen's answer for the account the player picks (signInResult) comes back as the activity
 * result, and getPlayer reads the signed-in player from it. The player id is computed from the
 * account name; each sign-in carries a fresh server auth code.
 */
package com.google.android.gms.games;

import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PlayGamesSignIn {
    private static final String EXTRA_PLAYER_ID = "player_id";
    private static final String EXTRA_NAME = "display_name";
    private static final String EXTRA_AUTH_CODE = "server_auth_code";

    public static class Player {
        public final String id;
        public final String displayName;
        public final String serverAuthCode;

        Player(String id, String displayName, String serverAuthCode) {
            this.id = id;
            this.displayName = displayName;
            this.serverAuthCode = serverAuthCode;
        }
    }

    public static Intent getSignInIntent() {
        return new Intent("com.google.android.gms.games.SIGN_IN");
    }

    /**
     * What the account screen hands back once the player picked accountName.
     */
    public static Intent signInResult(String accountName) {
        UUID player = UUID.nameUUIDFromBytes(accountName.getBytes(StandardCharsets.UTF_8));
        return new Intent()
                .putExtra(EXTRA_PLAYER_ID, "g" + Long.toUnsignedString(player.getMostSignificantBits()))
                .putExtra(EXTRA_NAME, accountName)
                .putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString());
    }

    /**
     * null when data holds no signed-in player.
     */
    public static Player getPlayer(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_PLAYER_ID) == null) {
            return null;
        }
        return new Player(data.getStringExtra(EXTRA_PLAYER_ID), data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_AUTH_CODE));
    }
}
