/*
 * Skips any rationale dialog and asks the system directly through PermissionHelper. On denial it
 * publishes this task's config through PermissionUtils.setConfig and hands off to a default
 * follow-up request.
 */
package app.permission.ui;

import android.content.Context;

import com.base.permission.PermissionConfig;
import com.base.permission.PermissionHelper;
import com.base.permission.PermissionRequestFactory;
import com.base.permission.PermissionUtils;

import java.util.List;

import app.permission.callback.PermissionCallback;
import app.permission.callback.RequestListener;

public class DirectRequester extends BaseRequester {
    @Override
    public void doRequest(final Context context, final PermissionCallback callback) {
        // Captured now, because the denial handler runs later and reads the task again only for
        // type and permissions.
        final PermissionConfig config = getRequest().getConfig();
        PermissionHelper.requestPermissions(context, getRequest().getPermissions(), new RequestListener() {
            @Override
            public void onGranted() {
                callback.onComplete();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // Set before the follow-up is built; a PermissionTask constructor reads
                // PermissionUtils.getConfig and keeps that config when its type matches.
                PermissionUtils.setConfig(config);
                PermissionRequestFactory.createDefaultRequest(context, getRequest().getType(), getRequest().getPermissions()).requestIfMissing(context, callback);
            }
        });
    }
}
