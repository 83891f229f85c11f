/*
 * Fetches the catalogue from the payment service. execute sends a signed body with no fields but
 * the timestamp, through PaymentServerCall and its resends. The answer's items array becomes a
 * list of payment item details for the listener, and every failure reaches onFailure, including
 * data that does not read.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.PurchaseCatalogRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import r.RequestParamProvider;

/**
 * Fetches the game's catalogue from the payment server.
 */
public class CmdPurchaseGetCatalog {
    public interface CmdGetCatalogListener {
        void onSuccess(List<BranelinSDKPaymentItemDetails> paymentItemDetails);

        void onFailure(BranelinSDKError error);
    }

    public void execute(final CmdGetCatalogListener listener) {
        PaymentServerCall.enqueue(UrlManager.getPaymentRetrofit().create(PurchaseCatalogRequest.class)
                        .getCatalog(RequestParamProvider.getInstance().getParams(), PaymentServerCall.body()),
                "getCatalogNetworkError", new PaymentServerCall.Result() {
                    @Override
                    public void onData(String data) throws JSONException {
                        // A missing or non-array items key throws JSONException, which
                        // PaymentServerCall reports as error 10015, so onSuccess is never reached
                        // with a partial list.
                        JSONArray items = new JSONObject(data).getJSONArray("items");
                        List<BranelinSDKPaymentItemDetails> details = new ArrayList<>();
                        // An empty items array yields an empty list, still reported as success.
                        for (int i = 0; i < items.length(); i++) {
                            details.add(new BranelinSDKPaymentItemDetails(items.getJSONObject(i)));
                        }
                        listener.onSuccess(details);
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        listener.onFailure(error);
                    }
                });
    }
}
