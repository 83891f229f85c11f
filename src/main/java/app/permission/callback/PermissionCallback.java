/*
 * Single completion signal, invoked whether permissions end up granted or not.
 */
package app.permission.callback;

public interface PermissionCallback {
    void onComplete();
}
