/*
 * Requests the parameters for paying one SDK order and hands them to the listener as a parsed
 * object. The constructor fixes once which parameter class Gson reads the answer into. fetch signs
 * a body of the order id and the channel's details, and PaymentServerCall then delivers either the
 * parsed data or an error.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.PaymentParamsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.oppo.OppoPaymentParams;
import com.branelin.sdk.purchase.vivo.VivoPaymentParams;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.util.Arrays;

import r.RequestParamProvider;

/**
 * Asks the payment server for the parameters of paying one SDK order. The channel given at
 * construction ("VIVO", "OPPO") picks the parameter type the answer is read as.
 */
public class CmdPurchaseGetPaymentParams {
    public interface PaymentParamsListener {
        void onSuccess(BranelinSDKPaymentParams params);

        void onError(BranelinSDKError error);
    }

    /**
     * Never null: any channel other than "VIVO" or "OPPO" falls back to BranelinSDKPaymentParams.
     */
    private final Class<? extends BranelinSDKPaymentParams> paramsType;

    public CmdPurchaseGetPaymentParams() {
        this(null);
    }

    public CmdPurchaseGetPaymentParams(String channel) {
        // Matching is exact and case-sensitive, so "vivo" or a null channel both give the base
        // class.
        paramsType = "VIVO".equals(channel) ? VivoPaymentParams.class
                : "OPPO".equals(channel) ? OppoPaymentParams.class : BranelinSDKPaymentParams.class;
    }

    /**
     * details are what the channel knows of the payment beside its order; they travel with it.
     */
    public void fetch(final PaymentParamsListener listener, String sdkOrderId, String... details) {
        // The details keep their order in a JSON array; with no details an empty array is still
        // sent under "details".
        PaymentServerCall.enqueue(UrlManager.getPaymentRetrofit().create(PaymentParamsRequest.class)
                        .getPaymentParams(RequestParamProvider.getInstance().getParams(),
                                PaymentServerCall.body("sdk_order_id", sdkOrderId,
                                        "details", new JSONArray(Arrays.asList(details)))),
                "getPaymentParamsNetworkError", new PaymentServerCall.Result() {
                    @Override
                    public void onData(String data) {
                        // Data that Gson cannot read throws JsonParseException, which
                        // PaymentServerCall reports as error 10015 instead of calling onSuccess.
                        listener.onSuccess(new Gson().fromJson(data, paramsType));
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        listener.onError(error);
                    }
                });
    }
}
