/*
 * Stand-in for the vivo union SDK: login tells the account callback at once of this device's vivo
 * account, its open id computed from the device's ANDROID_ID, with a fresh token. pay answers
 * "not paid" unless a test's own call setPaid(true); then it pays the transaction and answers a
 * new vivo order number. transNoOf is how the game server asks vivo which transaction an order
 * number paid.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    /** Whether the player pays in the vivo screen; only a test sets it. */
    public static void setPaid(boolean paid) {
        VivoUnionSDK.paid = paid;
    }

    /** The transaction number that order number paid; null for one vivo does not know. */
    public static String transNoOf(String orderNumber) {
        return orderNumber == null ? null : orders.get(orderNumber);
    }

    public static void pay(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        if (!paid || info.transNo == null) {
            callback.c(null, false, "not paid");
            return;
        }
        String orderNumber = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderNumber, info.transNo);
        callback.c(orderNumber, true, "paid");
    }

    public static void setAccountCallback(VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (accountCallback == null) {
            return;
        }
        String device = "vivo:" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID openId = UUID.nameUUIDFromBytes(device.getBytes(StandardCharsets.UTF_8));
        accountCallback.onLogin(Long.toUnsignedString(openId.getMostSignificantBits()), UUID.randomUUID().toString());
    }
}
