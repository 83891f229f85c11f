/*
 * Built directly from one catalogue JSON object into final fields, so an instance never changes
 * after parsing.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One catalogue item from the server. Type "1" is a subscription, any other a consumable.
 */
public class BranelinSDKPaymentItemDetails implements IPublic {
    private final String itemID;
    private final String displayName;
    private final String type;
    /**
     * Parsed as an int, unlike the string price the game sets on BranelinSDKPaymentInfo;
     * formattedPrice holds the text for display.
     */
    private final int price;
    private final String currency;
    private final String formattedPrice;

    /**
     * Every key is read with a strict get method, so a missing or mistyped field throws
     * JSONException and no partly built item is returned.
     */
    public BranelinSDKPaymentItemDetails(JSONObject json) throws JSONException {
        itemID = json.getString("item_id");
        displayName = json.getString("display_name");
        type = json.getString("type");
        price = json.getInt("price");
        currency = json.getString("currency");
        formattedPrice = json.getString("formatted_price");
    }

    public String getItemID() {
        return itemID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
