/*
 * Base for one permission request, holding its permission names, a type code, the requester and a
 * PermissionConfig, and registering itself with the requester when built. askPermission drops a
 * repeat of the same type within a second, completes at once when the permissions are already
 * held, and otherwise resets the dialog request counter and passes a wrapped callback to the
 * subclass's doRequest. Both subclasses send doRequest back to the requester's askPermission.
 * requestIfMissing is the same check without the debounce or the counter reset, and the requesters
 * call it on follow-up requests built after a denial.
 */
package app.permission.task;

import android.content.Context;

import com.base.permission.PermissionConfig;
import com.base.permission.PermissionDialogHelper;
import com.base.permission.PermissionUtils;

import util.Logger;

import app.permission.callback.CancelableCallback;
import app.permission.callback.PermissionCallback;
import app.permission.callback.Requester;
import app.permission.ui.DirectRequester;

public abstract class PermissionTask {

    public static int mode;

    /**
     * Static, so debounce state is shared by every task instance; -1 means no call has been
     * accepted yet.
     */
    private static long lastCallTime = -1;

    private static long lastCallType = -1;

    private int type;
    protected Requester requester;

    private String[] permissions;
    private PermissionConfig config;

    public PermissionConfig getConfig() {
        return config;
    }

    public void setConfig(PermissionConfig config) {
        this.config = config;
    }

    public String[] getPermissions() {
        return permissions;
    }
    public Requester getRequester() {
        return requester;
    }

    public int getType() {
        return type;
    }

    /**
     * The requester gets this task before type and config are assigned, so setRequest must not
     * read them.
     */
    public PermissionTask(Requester requester, int type, String[] permissions) {
        this.permissions = permissions;
        this.requester = requester;
        this.requester.setRequest(this);
        this.type = type;
        config = PermissionUtils.getConfig();
        // A config from PermissionUtils.getConfig is reused only when its type equals this task's;
        // a missing or mismatched one is replaced by a new config seeded with these permissions
        // and type.
        if (config == null || (config!=null&&config.getType()!=type)) {
            config = new PermissionConfig();
            config.setPermissionNames(permissions);
            // sdkWindowFirst is false only for a DirectRequester; every other requester gets true.
            if (requester instanceof DirectRequester) {
                config.setSdkWindowFirst(false);
            } else {
                config.setSdkWindowFirst(true);
            }
            config.setType(type);
        }
    }


    public void askPermission(final Context context, final PermissionCallback callback) {
        // Example: same type asked at 1000 ms and again at 1500 ms gives costTime 500, so the
        // second call returns early without updating lastCallTime, and a third call at 2100 ms
        // (costTime 1100) goes through.
        long costTime=System.currentTimeMillis()-lastCallTime;
        Logger.d("askPermission-costTime:"+costTime);
        Logger.d("askPermission-askType:"+type);
        Logger.d("askPermission-return111");
        // Ignore a repeated request of the same type within one second
        if(lastCallTime!=-1&&lastCallType==type&&costTime<1000){
            Logger.d("askPermission-return222");
            return;
        }
        Logger.d("askPermission-return333");
        lastCallTime=System.currentTimeMillis();
        lastCallType=type;
        PermissionCallback wrappedCallback;
        // The wrapper keeps the CancelableCallback type, so DialogRequester's instanceof check can
        // still route a refusal to onCancel.
        if(callback instanceof CancelableCallback){
            wrappedCallback= new CancelableCallback() {
                @Override
                public void onCancel() {
                    ((CancelableCallback) callback).onCancel();
                }
                @Override
                public void onComplete() {
                    callback.onComplete();
                }
            };
        }
        else {
            wrappedCallback= new PermissionCallback() {
                @Override
                public void onComplete() {
                    callback.onComplete();
                }
            };
        }
        try {
            // Either all permissions held or the per-type check passing counts as done; this path
            // calls the caller's callback directly, not the wrapper.
            if ((PermissionUtils.hasAllPermissions(context, permissions)) || (PermissionUtils.isShootPermissionOk(context, type))) {
                callback.onComplete();
            } else {
                // The counter is reset only here; requestIfMissing leaves it unchanged.
                PermissionDialogHelper.requestCounter.set(0);
                doRequest(context, wrappedCallback);
            }
        } catch (Exception e) {
            // If the checks or doRequest throw, the error is logged and reported and the callback
            // is not invoked.
            Logger.e(e);
            e.getMessage();
            PermissionUtils.reportException(e);
        }
    }

    /**
     * Used for follow-up requests; it skips the one-second debounce and the per-type check and
     * passes the callback through unwrapped.
     */
    public void requestIfMissing(Context context, PermissionCallback callback) {
        try {
            if (PermissionUtils.hasAllPermissions(context, permissions)) {
                callback.onComplete();
            } else {
                doRequest(context, callback);
            }
        } catch (Exception e) {
            Logger.e(e);
            e.getMessage();
            PermissionUtils.reportException(e);
        }
    }

    /**
     * Package-private, so only task classes in this package can supply the request step.
     */
    abstract void doRequest(Context context, PermissionCallback callback);
}
