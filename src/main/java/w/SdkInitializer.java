/*
 * Reads the shared SdkConfig singleton and writes its game id, puid and upload switch to the debug
 * log as one line.
 */
package w;

import android.content.Context;

import com.base.log.config.SdkConfig;

import util.Logger;

/**
 * Starts the log library once SdkConfig holds its values.
 */
public class SdkInitializer {
    public static void init(Context context) {
        SdkConfig config = SdkConfig.getInstance();
        // With upload off, events stay in the library's store (JMData) and nothing is posted.
        Logger.d("log library ready: game " + config.getGameId() + ", puid " + config.getPuid()
                + ", upload " + config.isUploadEnabled());
    }
}
