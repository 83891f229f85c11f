/*
 * Adds a cancel notification on top of the single completion callback.
 */
package app.permission.callback;

public interface CancelableCallback extends PermissionCallback {
    void onCancel();
}
