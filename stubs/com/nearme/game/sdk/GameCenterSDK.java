/*
 * Stand-in for the OPPO game center SDK: doLogin answers at once with the game center account of
 * this device, its ssoid computed from the device's ANDROID_ID, and a fresh token. doPay answers
 * onFailure (cancelled) unless a test's own call setPaid(true); then it pays the order and
 * answers onSuccess. paidAmountOf is how the game server learns from OPPO what an order paid.
 */
package com.nearme.game.sdk;

import android.content.Context;
import android.provider.Settings;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static final Map<String, Integer> paidOrders = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    /** Whether the player pays in the OPPO screen; only a test sets it. */
    public static void setPaid(boolean paid) {
        GameCenterSDK.paid = paid;
    }

    /** The amount (cents) OPPO took for the game's order; null when it took nothing. */
    public static Integer paidAmountOf(String order) {
        return order == null ? null : paidOrders.get(order);
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        if (!paid || payInfo.order == null) {
            callback.onFailure("cancelled", 1);
            return;
        }
        paidOrders.put(payInfo.order, payInfo.amount);
        callback.onSuccess("paid");
    }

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
