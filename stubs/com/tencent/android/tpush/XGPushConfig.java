// Stand-in for Tencent push (XG): its settings. The stand-in reaches no push channel, so FCM and
// debug switches change nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    public static void enableFcmPush(Context context, boolean enable) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }
}
