/*
 * Task marked as forced in its config, handing each request straight to its requester's
 * askPermission.
 */
package app.permission.task;

import android.content.Context;

import app.permission.callback.PermissionCallback;
import app.permission.callback.Requester;

public class DialogTask extends PermissionTask {

    public DialogTask(Requester requester, int type, String[] permissions) {
        super(requester, type, permissions);
        // Changes the config the superclass constructor picked, which may be the object returned
        // by PermissionUtils.getConfig.
        getConfig().setForce(true);
    }

    @Override
    void doRequest(Context context, PermissionCallback callback) {
        requester.askPermission(context, callback);
    }

}
