/*
 * Each setter returns this, so a game can build the object in one chained expression.
 * PaymentListManager copies every field except itemID into the payment-methods request body, using
 * snake_case keys such as cp_order_id and server_id; the item id sent there comes from the
 * catalogue details instead.
 */
package com.branelin.sdk.purchase;

import com.base.IPublic;

/**
 * What the game buys: the catalogue item and the game's own order, character and server. The
 * character and region are filled in by startPayment when left empty.
 */
public class BranelinSDKPaymentInfo implements IPublic {
    /**
     * Not read by PaymentListManager, which takes the item id from BranelinSDKPaymentItemDetails.
     */
    private String itemID;
    /**
     * Sent as cp_order_id, the same key BranelinSDKPurchasedItem reads back into its own
     * cpOrderID.
     */
    private String cpOrderID;
    /**
     * Kept as a string and sent as given, unlike the integer price parsed into
     * BranelinSDKPaymentItemDetails.
     */
    private String price;
    private String currency;
    /**
     * Sent as character_name; characterID goes out as character_id.
     */
    private String characterName;
    private String characterID;
    /**
     * Sent as server_name, and serverID as server_id.
     */
    private String serverName;
    private String serverID;
    /**
     * Sent under the key region in the payment-methods body.
     */
    private String region;

    public String getItemID() {
        return itemID;
    }

    public BranelinSDKPaymentInfo setItemID(String itemID) {
        this.itemID = itemID;
        return this;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public BranelinSDKPaymentInfo setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public BranelinSDKPaymentInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getCurrency() {
        return currency;
    }

    public BranelinSDKPaymentInfo setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getCharacterName() {
        return characterName;
    }

    public BranelinSDKPaymentInfo setCharacterName(String characterName) {
        this.characterName = characterName;
        return this;
    }

    public String getCharacterID() {
        return characterID;
    }

    public BranelinSDKPaymentInfo setCharacterID(String characterID) {
        this.characterID = characterID;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public BranelinSDKPaymentInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getServerID() {
        return serverID;
    }

    public BranelinSDKPaymentInfo setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public String getRegion() {
        return region;
    }

    public BranelinSDKPaymentInfo setRegion(String region) {
        this.region = region;
        return this;
    }
}
