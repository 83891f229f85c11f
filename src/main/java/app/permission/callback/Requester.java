/*
 * Asks for permissions on behalf of a PermissionTask, which registers itself through setRequest.
 */
package app.permission.callback;

import android.content.Context;

import app.permission.task.PermissionTask;

public interface Requester {

    void setRequest(PermissionTask request);

    void askPermission(Context context, PermissionCallback callback);

    void doRequest(Context context, PermissionCallback callback);
}
