/**
 * Stand-in for Google sign-in. The sign-in screen answers with the account's id token in
 * EXTRA_ID_TOKEN; without one the sign-in failed or was cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ID_TOKEN = "idToken";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null) {
            // A plain Exception here; Play services fails with an ApiException carrying the status
            // code.
            return new Task<>(null, new Exception("Google sign-in cancelled"));
        }
        return new Task<>(new GoogleSignInAccount(idToken), null);
    }
}
