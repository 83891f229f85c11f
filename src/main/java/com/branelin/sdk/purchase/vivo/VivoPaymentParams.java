/*
 * Extends the shared params reply with three vivo keys mapped by SerializedName, so one Gson parse
 * of the reply fills the common fields and these together; there are getters only, so values come
 * solely from that parse.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.google.gson.annotations.SerializedName;

/**
 * The server's parameters for a vivo union payment: its transaction number and signature.
 */
public class VivoPaymentParams extends BranelinSDKPaymentParams {
    @SerializedName("product_des")
    private String productDes;
    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("trans_no")
    private String transNo;

    public String getProductDes() {
        return productDes;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getTransNo() {
        return transNo;
    }
}
