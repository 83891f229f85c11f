/*
 * Parsed from one JSON object with strict getters, so a missing key throws JSONException before
 * any field can be used; lists of these go to BranelinSDKSubscriptionItemUpdatedCallback.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A paid subscription order: valid from validTime to invalidTime (seconds); state 1 while it is
 * in force.
 */
public class BranelinSDKSubscriptionItem implements IPublic {
    private final String sdkOrderID;
    private final String itemID;
    private final long validTime;
    private final long invalidTime;
    private final int state;

    public BranelinSDKSubscriptionItem(JSONObject json) throws JSONException {
        sdkOrderID = json.getString("sdk_order_id");
        itemID = json.getString("item_id");
        // Read with getLong, so a seconds value beyond the int range still parses; the item is
        // valid from validTime up to invalidTime.
        validTime = json.getLong("valid_time");
        invalidTime = json.getLong("invalid_time");
        state = json.getInt("state");
    }

    public String getSdkOrderID() {
        return sdkOrderID;
    }

    public String getItemID() {
        return itemID;
    }

    public long getValidTime() {
        return validTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public int getState() {
        return state;
    }
}
