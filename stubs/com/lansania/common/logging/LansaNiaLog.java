// Stand-in for the LansaNia ad mediation core: its log, written to logcat.
package com.lansania.common.logging;

import android.util.Log;

import java.util.Arrays;

public class LansaNiaLog {
    public enum AdapterLogEvent {
        LOAD_FAILED
    }

    public static void log(AdapterLogEvent event, Object... args) {
        Log.d("LansaNia", event + " " + Arrays.toString(args));
    }
}
