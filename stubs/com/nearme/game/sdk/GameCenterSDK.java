/*
 * Stand-in for the OPPO game center SDK's sign-in: doLogin answers at once with the game center
 * account of this device, its ssoid computed from the device's ANDROID_ID, and a fresh token.
 */
package com.nearme.game.sdk;

import android.content.Context;
import android.provider.Settings;

import com.nearme.game.sdk.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /**
     * Answers {"ssoid":..,"token":..} to onSuccess.
     */
    public void doLogin(Context context, ApiCallback callback) {
        String device = "oppo:" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID ssoid = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8));
        try {
            callback.onSuccess(new JSONObject()
                    .put("ssoid", Long.toUnsignedString(ssoid.getMostSignificantBits()))
                    .put("token", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), -1);
        }
    }
}
