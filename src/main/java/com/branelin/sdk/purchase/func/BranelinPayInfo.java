/*
 * Immutable carrier passed between screens as a Parcelable. The constructor fixes six strings,
 * writeToParcel writes them, and the Parcel constructor reads them back in the same order through
 * CREATOR.
 */
package com.branelin.sdk.purchase.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a channel's pay screen needs of one payment, handed to it in the Intent: the store item, the
 * SDK order and the price of the chosen payment method.
 */
public class BranelinPayInfo implements Parcelable {
    private final String itemId;
    private final String sdkOrderId;
    private final String payload;
    private final String price;
    private final String currency;
    private final String region;

    public BranelinPayInfo(String itemId, String sdkOrderId, String payload, String price, String currency, String region) {
        this.itemId = itemId;
        this.sdkOrderId = sdkOrderId;
        this.payload = payload;
        this.price = price;
        this.currency = currency;
        this.region = region;
    }

    /**
     * Java evaluates arguments left to right, so the six reads fill item, order, payload, price,
     * currency and region in write order; reordering either side shifts every field.
     */
    protected BranelinPayInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getItemId() {
        return itemId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    /**
     * The SDK order id, under the name some channels read it by.
     */
    public String getOrderId() {
        return sdkOrderId;
    }

    public String getPayload() {
        return payload;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    /*
     * The channels also pass these on to the payment-params request. The pay info is built from
     * the catalogue and the chosen payment method only, which do not carry them, so they stay
     * null; the server knows the order from its SDK order id.
     */
    public String getProductName() {
        return null;
    }

    public String getProductType() {
        return null;
    }

    public String getPaymentType() {
        return null;
    }

    public String getChannel() {
        return null;
    }

    public String getExtra() {
        return null;
    }

    public String getExtraInfo() {
        return null;
    }

    public String getAppId() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getServerId() {
        return null;
    }

    public String getRoleId() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor; writeString also carries
        // a null through to readString.
        dest.writeString(itemId);
        dest.writeString(sdkOrderId);
        dest.writeString(payload);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(region);
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are involved.
        return 0;
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; Android uses it to
     * rebuild the object on the receiving side.
     */
    public static final Creator<BranelinPayInfo> CREATOR = new Creator<BranelinPayInfo>() {
        @Override
        public BranelinPayInfo createFromParcel(Parcel in) {
            return new BranelinPayInfo(in);
        }

        @Override
        public BranelinPayInfo[] newArray(int size) {
            return new BranelinPayInfo[size];
        }
    };
}
