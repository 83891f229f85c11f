/*
 * Starts push after SDK init by passing the context to the push manager's init.
 */
package w;

import android.content.Context;

import com.branelin.sdk.push.BranelinSDKPushManager;

/**
 * What starts once SDK init has succeeded: push (registration as the config allows).
 */
public class AppStartupHelper {
    public static void start(Context context) {
        BranelinSDKPushManager.getInstance().init(context);
    }
}
