/*
 * Signs a user in through Google or Facebook, then exchanges the provider's token for a Firebase
 * Auth session. loginWithGoogle and loginWithFacebook open the provider's screen; the activity
 * must forward its onActivityResult here, where the answer becomes a credential for signIn. Every
 * failure path goes through fail. The Facebook callback is registered once, in the constructor,
 * and both providers report only through the LoginCallback set beforehand.
 */
package login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.Arrays;

/**
 * Google or Facebook sign-in, then Firebase Auth with the provider's token. The provider's
 * answer comes back through the activity's onActivityResult; the outcome goes to the callback
 * as (type, Firebase user id) or (type, error).
 */
public class LoginModule {
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final int REQUEST_GOOGLE = 9001;

    private final Activity activity;
    private final String serverClientId;
    /**
     * Facebook's results reach the callback registered below only when onActivityResult hands them
     * to this manager.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Null until setLoginCallback is called; while it is null, both successes and failures are
     * dropped.
     */
    private LoginCallback loginCallback;

    public LoginModule(Activity activity, String serverClientId) {
        this.activity = activity;
        this.serverClientId = serverClientId;
        // Registered once here rather than on each login, so every Facebook attempt reports
        // through this same callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                signIn(TYPE_FACEBOOK, FacebookAuthProvider.getCredential(result.getAccessToken().getToken()));
            }

            @Override
            public void onCancel() {
                fail(TYPE_FACEBOOK, "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null on.
                fail(TYPE_FACEBOOK, String.valueOf(error.getMessage()));
            }
        });
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * The id token requested for the server client id is what Firebase needs to build the Google
     * credential.
     */
    public void loginWithGoogle() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .build();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), REQUEST_GOOGLE);
    }

    public void loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code is passed to Facebook's callback manager, which handles the
        // results of its own login screen.
        if (requestCode == REQUEST_GOOGLE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                // Only the id token is passed; the access token argument is null.
                signIn(TYPE_GOOGLE, GoogleAuthProvider.getCredential(task.getResult().getIdToken(), null));
            } else {
                fail(TYPE_GOOGLE, String.valueOf(task.getException()));
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void signIn(final String type, AuthCredential credential) {
        // Because the listener is tied to the activity, it is removed when the activity stops, and
        // a result that arrives afterwards is not delivered.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(activity, task -> {
            if (task.isSuccessful()) {
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(type, task.getResult().getUser().getUid());
                }
            } else {
                fail(type, String.valueOf(task.getException()));
            }
        });
    }

    private void fail(String type, String error) {
        if (loginCallback != null) {
            loginCallback.onLoginFailure(type, error);
        }
    }
}
