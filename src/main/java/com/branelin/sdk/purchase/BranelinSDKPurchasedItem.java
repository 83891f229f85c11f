/*
 * Parsed once from a JSON object into final fields, so a missing required key fails the whole
 * item.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paid consumable order. Consume state 0 means the game has not consumed it yet.
 */
public class BranelinSDKPurchasedItem implements IPublic {
    private final String sdkOrderID;
    private final String itemID;
    private final String cpOrderID;
    private final int consumeState;

    public BranelinSDKPurchasedItem(JSONObject json) throws JSONException {
        sdkOrderID = json.getString("sdk_order_id");
        itemID = json.getString("item_id");
        // Only this key is read with optString, so it may be absent without an exception, while
        // the other keys throw JSONException when missing.
        cpOrderID = json.optString("cp_order_id");
        consumeState = json.getInt("consume_state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public int getConsumeState() {
        return consumeState;
    }
}
