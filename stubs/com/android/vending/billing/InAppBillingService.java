/*
 * Stand-in for the Google Play billing service under the project's billing.BillingHelper. Billing
 * is supported and the store knows any product it is asked about (details computed from the id).
 * Its purchase screen (opened with getBuyIntent) answers "cancelled" unless a test's own call
 * setPaid(true); then it issues a purchase signed with the store's own key, owned until consumed.
 * verify is how the game server checks that the store issued a purchase.
 */
package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService {
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static final String KEY = UUID.randomUUID().toString();
    /** Owned purchases by token: type, data, signature. */
    private static final Map<String, String[]> owned = new LinkedHashMap<>();
    private static boolean paid;

    /** Whether the purchase screen takes the player's money; only a test sets it. */
    public static void setPaid(boolean paid) {
        InAppBillingService.paid = paid;
    }

    /**
     * Always answers 0 (supported) for any type; the real service answers an error code such as
     * BILLING_UNAVAILABLE when billing is not available.
     */
    public static int isBillingSupported(String type) {
        return 0;
    }

    /**
     * The details hold only productId and type, whereas Play's details also carry price, title and
     * description.
     */
    public static String getSkuDetails(String type, String sku) {
        return "{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type) + "}";
    }

    /** The owned purchases of one type, each {data, signature}. */
    public static synchronized List<String[]> getPurchases(String type) {
        List<String[]> list = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(type)) {
                list.add(new String[]{purchase[1], purchase[2]});
            }
        }
        return list;
    }

    public static Intent getBuyIntent(String sku, String type, String developerPayload) {
        return new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku)
                .putExtra("type", type).putExtra("payload", developerPayload);
    }

    /** What the purchase screen opened with buyIntent hands back as the activity result. */
    public static synchronized Intent purchaseScreenResult(Intent buyIntent) throws JSONException {
        if (!paid) {
            return new Intent().putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        String token = UUID.randomUUID().toString();
        String data = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
                .put("productId", buyIntent.getStringExtra("sku"))
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseToken", token)
                .put("developerPayload", buyIntent.getStringExtra("payload")).toString();
        owned.put(token, new String[]{buyIntent.getStringExtra("type"), data, sign(data)});
        return new Intent().putExtra(RESPONSE_CODE, 0).putExtra(PURCHASE_DATA, data).putExtra(DATA_SIGNATURE, sign(data));
    }

    public static synchronized int consume(String token) {
        return owned.remove(token) != null ? 0 : RESULT_ITEM_NOT_OWNED;
    }

    /** Whether the store issued this purchase data with this signature. */
    public static boolean verify(String data, String signature) {
        return data != null && sign(data).equals(signature);
    }

    /**
     * A SHA-256 hex digest of a random per-run key and the data; real Play signatures are RSA and
     * are checked with the app's public key.
     */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((KEY + data).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
