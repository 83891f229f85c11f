/*
 * Requests a character's orders from the payment server through PaymentServerCall and parses the
 * reply's consumable and subscription arrays into item lists. Both lists are built before either
 * listener method is called, so a success always brings onConsumableSuccess and then
 * onSubscriptionSuccess, once each; a failure brings only onFailure.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.PurchasedItemsRequest;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import r.RequestParamProvider;

/**
 * Fetches a character's paid orders: one answer gives both the consumables and the subscriptions.
 */
public class CmdGetPurchasedItems {
    public interface CmdGetPurchasedItemsListener {
        void onConsumableSuccess(List<BranelinSDKPurchasedItem> paymentAllPurchasedItems);

        void onSubscriptionSuccess(List<BranelinSDKSubscriptionItem> paymentAllPurchasedItems);

        void onFailure(BranelinSDKError error);
    }

    public void execute(String characterID, final CmdGetPurchasedItemsListener listener) {
        PaymentServerCall.enqueue(UrlManager.getPaymentRetrofit().create(PurchasedItemsRequest.class)
                        .getPurchasedItems(RequestParamProvider.getInstance().getParams(),
                                PaymentServerCall.body("character_id", characterID)),
                "getPurchasedItemsNetworkError", new PaymentServerCall.Result() {
                    @Override
                    public void onData(String data) throws JSONException {
                        // Throws JSONException when the body is not a JSON object;
                        // PaymentServerCall decides what then happens.
                        JSONObject json = new JSONObject(data);
                        // getJSONArray requires both keys: {"consumable":[],"subscription":[]}
                        // gives two empty lists, while a reply without subscription throws before
                        // any callback.
                        JSONArray consumables = json.getJSONArray("consumable");
                        JSONArray subscriptions = json.getJSONArray("subscription");
                        List<BranelinSDKPurchasedItem> items = new ArrayList<>();
                        // Each element must be an object; getJSONObject throws for anything else.
                        for (int i = 0; i < consumables.length(); i++) {
                            items.add(new BranelinSDKPurchasedItem(consumables.getJSONObject(i)));
                        }
                        List<BranelinSDKSubscriptionItem> subs = new ArrayList<>();
                        for (int i = 0; i < subscriptions.length(); i++) {
                            subs.add(new BranelinSDKSubscriptionItem(subscriptions.getJSONObject(i)));
                        }
                        // Reached only after both arrays have parsed, so a bad subscription entry
                        // also stops the consumable callback.
                        listener.onConsumableSuccess(items);
                        listener.onSubscriptionSuccess(subs);
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        listener.onFailure(error);
                    }
                });
    }
}
