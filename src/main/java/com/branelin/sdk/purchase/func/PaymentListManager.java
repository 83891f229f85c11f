/*
 * A single shared instance turns a catalogue item and the game's payment info into a choice of
 * payment method. showPaymentListUI builds a body with PaymentServerCall.body and posts it to the
 * payment-methods route on the payment Retrofit with RequestParamProvider headers. It parses the
 * reply into an SDK order id and a method list, then reports through PaymentListAction:
 * onInitResult first, then onPaymentMethodSelected once a method is taken. initPaymentList keeps
 * no state.
 */
package com.branelin.sdk.purchase.func;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.PaymentServerCall;
import com.branelin.sdk.network.UrlManager;
import com.branelin.sdk.network.routers.PaymentMethodsRequest;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import r.RequestParamProvider;

/**
 * The list of ways to pay for an item. The server creates the SDK order and answers the item's
 * payment methods; a single method is taken at once, several are offered in a list for the player
 * to pick.
 */
public class PaymentListManager {
    /**
     * onInitResult tells whether a method list was obtained, and onPaymentMethodSelected carries
     * the SDK order id together with the chosen method.
     */
    public interface PaymentListAction {
        void onInitResult(boolean initSucceed, BranelinSDKError error);

        void onPaymentMethodSelected(String sdkOrderID, BranelinSDKPaymentMethods paymentMethods);
    }

    private static final PaymentListManager instance = new PaymentListManager();

    public static PaymentListManager getInstance() {
        return instance;
    }

    /**
     * Nothing to prepare: each payment asks the server for its own list.
     */
    public void initPaymentList(Context context) {
    }

    /**
     * context shows the list, so it must be an Activity when the item has several methods.
     */
    public void showPaymentListUI(final Context context, BranelinSDKPaymentItemDetails details,
                                  BranelinSDKPaymentInfo info, final PaymentListAction action) {
        // Arguments alternate key and value; the item id comes from the catalogue details and
        // every other value from the game's payment info.
        String body = PaymentServerCall.body("item_id", details.getItemID(), "cp_order_id", info.getCpOrderID(),
                "character_id", info.getCharacterID(), "character_name", info.getCharacterName(),
                "server_id", info.getServerID(), "server_name", info.getServerName(), "region", info.getRegion(),
                "price", info.getPrice(), "currency", info.getCurrency());
        PaymentServerCall.enqueue(UrlManager.getPaymentRetrofit().create(PaymentMethodsRequest.class)
                        .getPaymentMethods(RequestParamProvider.getInstance().getParams(), body),
                "getPaymentMethodsNetworkError", new PaymentServerCall.Result() {
                    @Override
                    public void onData(String data) throws JSONException {
                        JSONObject json = new JSONObject(data);
                        // A missing sdk_order_id or methods key throws JSONException out of onData
                        // before any PaymentListAction callback runs.
                        final String sdkOrderID = json.getString("sdk_order_id");
                        JSONArray array = json.getJSONArray("methods");
                        final List<BranelinSDKPaymentMethods> methods = new ArrayList<>();
                        // names is filled in the same loop as methods, so names[i] and
                        // methods.get(i) stay aligned, and the dialog's which index picks the
                        // matching method.
                        String[] names = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            methods.add(new BranelinSDKPaymentMethods(array.getJSONObject(i)));
                            names[i] = methods.get(i).getDisplayName();
                        }
                        // Success is reported before any choice is made, so a player who then
                        // cancels causes a second onInitResult, this time with false.
                        action.onInitResult(true, null);
                        // With one method no dialog appears and methods.get(0) is selected at
                        // once; with three, the player sees three names and picks one.
                        if (methods.size() == 1) {
                            action.onPaymentMethodSelected(sdkOrderID, methods.get(0));
                            return;
                        }
                        // Building the dialog needs an Activity context; a tap on an item
                        // dismisses it, and the back button cancels it.
                        new AlertDialog.Builder(context).setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                action.onPaymentMethodSelected(sdkOrderID, methods.get(which));
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A cancel is reported as a failed init with its own client-side
                                // error, so the caller gets the same failure path as for a server
                                // error.
                                action.onInitResult(false, BranelinSDKError.newBuilder(2)
                                        .setMessage("User cancel payment").setDomain("SDKErrorDomainSDKClient").build());
                            }
                        }).show();
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        // Errors from PaymentServerCall reach the caller unchanged as a failed
                        // init, and no dialog is shown.
                        action.onInitResult(false, error);
                    }
                });
    }
}
