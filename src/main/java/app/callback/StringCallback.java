package app.callback;

/**
 * Callback with one method that takes a string; AppConfig stores one such instance.
 */
public interface StringCallback {
    void onMessage(String message);
}
