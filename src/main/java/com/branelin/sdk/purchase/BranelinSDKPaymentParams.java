/*
 * Gson target for the payment-params reply, with getters only, so values come solely from parsing;
 * OppoPaymentParams and VivoPaymentParams extend it with channel fields filled by the same parse.
 */
package com.branelin.sdk.purchase;

import com.google.gson.annotations.SerializedName;

/**
 * The server's parameters for paying one SDK order. Which fields are set depends on the order's
 * payment method: the developer payload for Google Play, the order string for Alipay, the prepay
 * request fields for WeChat pay.
 */
public class BranelinSDKPaymentParams {
    @SerializedName("payment_id")
    private String paymentId;
    @SerializedName("developer_payload")
    private String developerPayload;
    @SerializedName("order_info")
    private String orderInfo;
    /**
     * These have no SerializedName, so Gson matches them by field name, and they must keep the
     * exact JSON keys appid, partnerid, prepay_id, noncestr and timestamp.
     */
    private String appid;
    private String partnerid;
    private String prepay_id;
    private String noncestr;
    private String timestamp;
    /**
     * package is a Java keyword, so the field takes another name and the annotation maps the JSON
     * key onto it.
     */
    @SerializedName("package")
    private String packAge;
    private String sign;

    public String getPaymentId() {
        return paymentId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // Prints only the payment id, leaving out sign and the other fields.
        return getClass().getSimpleName() + "{paymentId='" + paymentId + "'}";
    }
}
