/*
 * Receives the outcome of a sign-in, keyed by the provider type string.
 */
package login;

/**
 * The outcome of a sign-in: the provider type and the signed-in user's id, or the error.
 */
public interface LoginCallback {
    void onLoginSuccess(String type, String id);

    void onLoginFailure(String type, String error);
}
