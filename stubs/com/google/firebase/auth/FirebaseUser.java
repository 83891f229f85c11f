/**
 * Stand-in for a Firebase user: its id and provider. The stand-in knows no profile, so name,
 * email and photo are null. FU and FL are mangled names as the shell calls them; here they
 * give the id and the provider.
 */
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final String providerId;

    FirebaseUser(String uid, String providerId) {
        this.uid = uid;
        this.providerId = providerId;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public String FU() {
        return uid;
    }

    public String FL() {
        return providerId;
    }
}
