// Stand-in for Tencent push (XG): registration answers at once with a token made from the app's
// package, the bound account and the local notifications are kept here; nothing is delivered.
package com.tencent.android.tpush;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XGPushManager {
    private static String token;
    private static String account;
    private static final List<XGLocalMessage> localMessages = new ArrayList<>();

    public static void registerPush(Context context, XGIOperateCallback callback) {
        // This token depends only on the package, so every device gets the same one; real XG
        // tokens differ per device.
        token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes(StandardCharsets.UTF_8)).toString();
        callback.onSuccess(token, 0);
    }

    public static void bindAccount(Context context, String account) {
        XGPushManager.account = account;
    }

    /** The id of the scheduled notification. */
    public static long addLocalNotification(Context context, XGLocalMessage message) {
        localMessages.add(message);
        return localMessages.size();
    }

    public static String getToken() {
        return token;
    }

    public static String getAccount() {
        return account;
    }

    public static List<XGLocalMessage> getLocalMessages() {
        return localMessages;
    }
}
