/*
 * Task marked as not forced in its config, otherwise identical to DialogTask in sending requests
 * to askPermission.
 */
package app.permission.task;

import android.content.Context;

import app.permission.callback.PermissionCallback;
import app.permission.callback.Requester;

public class SilentTask extends PermissionTask {

    public SilentTask(Requester requester, int type, String[] permissions) {
        super(requester, type, permissions);
        // Changes the config chosen by the superclass, which may be the shared one from
        // PermissionUtils.getConfig.
        getConfig().setForce(false);
    }

    @Override
    void doRequest(Context context, PermissionCallback callback) {
        requester.askPermission(context, callback);
    }
}
