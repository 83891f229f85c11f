/*
 * Gives the game its channel and its device and player ids. The channel is read from
 * SDKConfigManager. The device id prefers ANDROID_ID and otherwise keeps a generated UUID in the
 * preferences. The puid prefers the one SdkConfig holds and falls back to the device id.
 */
package channel;

import android.content.Context;
import android.provider.Settings;

import com.base.log.config.SdkConfig;
import com.branelin.sdk.config.SDKConfigManager;

import java.util.UUID;

import storage.PreferenceHelper;
import util.StringUtils;

/**
 * The distribution channel and the ids this install is known by.
 */
public class ChannelHelper {
    /**
     * This is the preference key under which the generated fallback id is kept across launches.
     */
    private static final String DEVICE_ID_KEY = "channel_device_id";

    /**
     * The channel is the distributor that sdkinfo.res names.
     */
    public static String getChannel(Context context) {
        return SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_DISTRIBUTOR, context);
    }

    /**
     * ANDROID_ID, or a random id kept in the preferences when the device gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isEmpty(id)) {
            return id;
        }
        id = PreferenceHelper.getString(context, DEVICE_ID_KEY);
        // The UUID is created only once and then stored, so later calls return the same id until
        // the preference is cleared.
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PreferenceHelper.putString(context, DEVICE_ID_KEY, id);
        }
        return id;
    }

    public static String getDefaultPuid(Context context) {
        // The default puid is always the same as getDeviceId.
        return getDeviceId(context);
    }

    /**
     * The puid the log library was set up with, else the default one.
     */
    public static String getPuid(Context context) {
        String puid = SdkConfig.getInstance().getPuid();
        // The log library's puid is used whenever it is set; otherwise the device id is used.
        return StringUtils.isEmpty(puid) ? getDefaultPuid(context) : puid;
    }
}
