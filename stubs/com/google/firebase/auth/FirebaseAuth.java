/**
 * Stand-in for Firebase Auth: a credential with a token signs in a user whose id is derived
 * from the provider and the token; an empty token fails. Ga is a mangled name as the shell
 * calls it, with no meaning plain from the call; it does nothing here.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Accepts any non-empty token, deriving the uid from it; Firebase checks the token with
        // its servers and assigns uids itself.
        if (credential.token == null || credential.token.isEmpty()) {
            return new Task<>(null, new IllegalArgumentException("empty " + credential.provider + " token"));
        }
        String key = credential.provider + ":" + credential.token;
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString(), credential.provider);
        return new Task<>(new AuthResult(currentUser), null);
    }

    public void Ga() {
    }
}
