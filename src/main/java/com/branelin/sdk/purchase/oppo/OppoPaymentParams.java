/*
 * Adds callback_url to the shared payment-params fields, so one Gson parse fills both the common
 * fields and this one.
 */
package com.branelin.sdk.purchase.oppo;

import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.google.gson.annotations.SerializedName;

/**
 * The server's parameters for an OPPO game center payment: the address OPPO reports it to.
 */
public class OppoPaymentParams extends BranelinSDKPaymentParams {
    @SerializedName("callback_url")
    private String callbackUrl;

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
