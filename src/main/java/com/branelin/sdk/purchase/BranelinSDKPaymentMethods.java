/*
 * Holds one payment option parsed from a server JSON object and carries it between Android
 * components as a Parcelable. The JSON constructor reads the shared price fields and then the
 * nested action object. It fills the type-specific fields only for the WEB and GOOGLE_PLAY_STORE
 * action types and leaves them null for any other type. writeToParcel and the Parcel constructor
 * must handle the ten fields in the same order, because a Parcel carries no field names. CREATOR
 * is the entry Android uses to rebuild an instance from a Parcel.
 */
package com.branelin.sdk.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import com.base.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

public class BranelinSDKPaymentMethods implements Parcelable, IPublic {
    private String displayName;
    private String currency;
    private int price;
    private String formattedPrice;
    private int sn;
    private String type;
    private String url;
    private String payload;
    private String storeItemId;
    private String payAppPackageName;

    /**
     * Each getString, getInt and getJSONObject call here throws JSONException when its key is
     * missing, so an object lacking any required field fails as a whole instead of giving a
     * partial instance. The expected shape is {display_name, currency, price, formatted_price, sn,
     * action:{type, params:{payload, ...}}}.
     */
    public BranelinSDKPaymentMethods(JSONObject jsonObject) throws JSONException {
        this.displayName = jsonObject.getString("display_name");
        this.currency = jsonObject.getString("currency");
        this.price = jsonObject.getInt("price");
        this.formattedPrice = jsonObject.getString("formatted_price");
        this.sn = jsonObject.getInt("sn");

        JSONObject actionObject = jsonObject.getJSONObject("action");
        this.type = actionObject.getString("type");

        JSONObject paramsObject = actionObject.getJSONObject("params");
        this.payload = paramsObject.getString("payload");

        // type cannot be null here, because getString either returns a value or throws. A type
        // other than these two leaves url, storeItemId and payAppPackageName null.
        if (this.type.equals("WEB")) {
            this.url = paramsObject.getString("url");
        } else if (this.type.equals("GOOGLE_PLAY_STORE")) {
            this.storeItemId = paramsObject.getString("store_item_id");
            this.payAppPackageName = paramsObject.getString("pay_app_package_name");
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one place but not the other shifts every later value.
     */
    protected BranelinSDKPaymentMethods(Parcel in) {
        this.displayName = in.readString();
        this.currency = in.readString();
        this.price = in.readInt();
        this.formattedPrice = in.readString();
        this.sn = in.readInt();
        this.type = in.readString();

        this.url = in.readString();
        this.payload = in.readString();
        this.storeItemId = in.readString();
        this.payAppPackageName = in.readString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getStoreItemId() {
        return storeItemId;
    }

    public void setStoreItemId(String storeItemId) {
        this.storeItemId = storeItemId;
    }

    public String getPayAppPackageName() {
        return payAppPackageName;
    }

    public void setPayAppPackageName(String payAppPackageName) {
        this.payAppPackageName = payAppPackageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.currency);
        dest.writeInt(this.price);
        dest.writeString(this.formattedPrice);
        dest.writeInt(this.sn);
        dest.writeString(this.type);

        // These three may be null when the action type did not set them. Parcel.writeString
        // accepts null, and readString gives the null back.
        dest.writeString(this.url);
        dest.writeString(this.payload);
        dest.writeString(this.storeItemId);
        dest.writeString(this.payAppPackageName);
    }

    @Override
    public int describeContents() {
        // Returns zero because the object holds no file descriptors.
        return 0;
    }

    public static final Creator<BranelinSDKPaymentMethods> CREATOR = new Creator<BranelinSDKPaymentMethods>() {

        @Override
        public BranelinSDKPaymentMethods createFromParcel(Parcel in) {
            return new BranelinSDKPaymentMethods(in);
        }

        @Override
        public BranelinSDKPaymentMethods[] newArray(int size) {
            return new BranelinSDKPaymentMethods[size];
        }
    };

    @Override
    public String toString() {
        return "BranelinSDKPaymentMethods{" +
                "displayName='" + displayName + '\'' +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                ", formattedPrice='" + formattedPrice + '\'' +
                ", sn=" + sn +
                ", type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", payload='" + payload + '\'' +
                ", storeItemId='" + storeItemId + '\'' +
                ", payAppPackageName='" + payAppPackageName + '\'' +
                '}';
    }
}
