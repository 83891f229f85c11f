/*
 * Stand-in for the vivo union SDK's sign-in: login tells the account callback at once of this
 * device's vivo account, its open id computed from the device's ANDROID_ID, with a fresh token.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VivoUnionSDK {
    private static VivoAccountCallback accountCallback;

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
