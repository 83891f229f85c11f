/*
 * Posts the order id to the payment server through PaymentServerCall, together with
 * RequestParamProvider's shared params, and maps the outcome onto its own listener. Each execute
 * call sends one request.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.ConsumePurchasedRequest;

import r.RequestParamProvider;

/**
 * Tells the payment server that the game has delivered a paid order.
 */
public class CmdConsumePurchased {
    public interface CmdConsumePurchasedListener {
        void onSuccess();

        void onFailure(BranelinSDKError error);
    }

    public void execute(String sdkOrderID, final CmdConsumePurchasedListener listener) {
        PaymentServerCall.enqueue(UrlManager.getPaymentRetrofit().create(ConsumePurchasedRequest.class)
                        .consume(RequestParamProvider.getInstance().getParams(),
                                PaymentServerCall.body("sdk_order_id", sdkOrderID)),
                "consumePurchasedNetworkError", new PaymentServerCall.Result() {
                    @Override
                    public void onData(String data) {
                        // The response data is not read; any successful reply counts as consumed.
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        // The error is passed on exactly as PaymentServerCall built it.
                        listener.onFailure(error);
                    }
                });
    }
}
