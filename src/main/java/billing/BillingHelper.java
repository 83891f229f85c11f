/*
 * Calls must come in a set order. First construct the helper, then call startSetup. Only after a
 * successful setup will query, launch and consume get past checkReady, which throws until then and
 * again after dispose. Query, setup and consume run the InAppBillingService call inside a posted
 * Runnable and answer their listener from there. A purchase instead starts an activity and keeps
 * its request code, type and listener in fields, and the activity's onActivityResult must pass its
 * arguments to handleActivityResult to finish it.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.List;

import util.Logger;
import util.ThreadUtils;

/**
 * The game's helper over the Play billing service: set-up, inventory, the purchase screen and
 * consumption. Results come on the main thread. Purchases are checked by the game server (receipt
 * validation), not on the device, so the public key is not used here.
 */
public class BillingHelper {
    /**
     * These type strings go to the billing service and are also stored in each Purchase.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Thrown only by checkReady, synchronously on the caller's thread, before any work is posted.
     */
    public static class BillingException extends Exception {
        BillingException(String message) {
            super(message);
        }
    }

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * Written only by startSetup, so a later failed setup clears it again.
     */
    private boolean setupDone;
    private boolean disposed;
    private boolean debugLogging;
    /**
     * The three purchase fields describe a single pending purchase. Launching a second one before
     * the first answers overwrites them, so only the second can be matched.
     */
    private int purchaseRequestCode;
    private String purchaseType;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int response = InAppBillingService.isBillingSupported(ITEM_TYPE_INAPP);
                // Only response 0 counts as supported; setupDone is set before the listener runs,
                // so the listener may already call query or launch.
                setupDone = response == 0;
                debug("setup: " + response);
                listener.onSetupFinished(new BillingResult(response, setupDone ? "Setup successful." : "Billing unavailable."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws BillingException {
        // Owned purchases only, with no product details.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * The owned purchases of both types and, with querySkuDetails, the details of the products
     * listed.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) throws BillingException {
        checkReady();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                try {
                    for (String type : new String[]{ITEM_TYPE_INAPP, ITEM_TYPE_SUBS}) {
                        // Each owned entry is read as {purchase JSON, signature}.
                        for (String[] owned : InAppBillingService.getPurchases(type)) {
                            // Purchase throws JSONException for unreadable JSON or a missing
                            // productId or purchaseToken. One bad entry makes the whole query
                            // answer -1002 with a null inventory.
                            inventory.addPurchase(new Purchase(type, owned[0], owned[1]));
                        }
                        // In-app products take their details from moreItemSkus and subscriptions
                        // from moreSubsSkus.
                        List<String> skus = ITEM_TYPE_INAPP.equals(type) ? moreItemSkus : moreSubsSkus;
                        // If querySkuDetails is false or the list is null, the loop does not run
                        // at all.
                        for (int i = 0; querySkuDetails && skus != null && i < skus.size(); i++) {
                            String details = InAppBillingService.getSkuDetails(type, skus.get(i));
                            // Products the service returns no details for are left out, so
                            // Inventory.getSkuDetails gives null for them.
                            if (details != null) {
                                inventory.addSkuDetails(skus.get(i), details);
                            }
                        }
                    }
                } catch (JSONException e) {
                    listener.onQueryInventoryFinished(new BillingResult(-1002, "Bad inventory answer."), null);
                    return;
                }
                debug("owned: " + inventory.getAllOwnedSkus());
                listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, String developerPayload, int requestCode,
                                   PurchaseFinishedListener listener) throws BillingException {
        launch(activity, sku, ITEM_TYPE_INAPP, developerPayload, requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               PurchaseFinishedListener listener, String developerPayload) throws BillingException {
        launch(activity, sku, ITEM_TYPE_SUBS, developerPayload, requestCode, listener);
    }

    private void launch(Activity activity, String sku, String type, String payload, int requestCode,
                        PurchaseFinishedListener listener) throws BillingException {
        checkReady();
        // These fields are recorded before the activity starts, so the answer can be matched to
        // them.
        purchaseRequestCode = requestCode;
        purchaseType = type;
        purchaseListener = listener;
        // The answer comes back as the activity's onActivityResult with this same requestCode.
        activity.startActivityForResult(InAppBillingService.getBuyIntent(sku, type, payload), requestCode);
    }

    /**
     * Hands the purchase screen's answer to the purchase listener; false when it is not the answer
     * to this helper's purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for another request code, after the answer was already handled, or after
        // dispose, so the caller can go on handling the result itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared before it is called, so each purchase is answered exactly once,
        // even if handleActivityResult runs again with the same code.
        purchaseListener = null;
        // A null Intent or a missing response extra both become -1002.
        int response = data == null ? -1002 : data.getIntExtra(InAppBillingService.RESPONSE_CODE, -1002);
        // A cancelled result code wins even when the response is 0. The user-cancel response wins
        // even with RESULT_OK. Both report -1005.
        if (resultCode == Activity.RESULT_CANCELED || response == InAppBillingService.RESULT_USER_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(-1005, "User canceled."), null);
        } else if (response != 0) {
            listener.onPurchaseFinished(new BillingResult(response, "Purchase failed."), null);
        } else {
            Purchase purchase;
            try {
                // At this point data is not null, because null data gives -1002 and never reaches
                // the success branch.
                purchase = new Purchase(purchaseType, data.getStringExtra(InAppBillingService.PURCHASE_DATA),
                        data.getStringExtra(InAppBillingService.DATA_SIGNATURE));
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(-1002, "Bad purchase data."), null);
                // Returns true because the answer belonged to this purchase, even though parsing
                // it failed.
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(0, "Success"), purchase);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws BillingException {
        checkReady();
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The purchase is consumed by its token. Any non-zero response is reported with
                // the message "Not owned.".
                int response = InAppBillingService.consume(purchase.getToken());
                listener.onConsumeFinished(purchase, new BillingResult(response, response == 0 ? "Consumed." : "Not owned."));
            }
        });
    }

    public void dispose() {
        // Once disposed, checkReady throws, and a pending purchase's answer goes unhandled
        // (false).
        disposed = true;
        purchaseListener = null;
    }

    private void checkReady() throws BillingException {
        if (disposed || !setupDone) {
            throw new BillingException("Billing helper is " + (disposed ? "disposed." : "not set up."));
        }
    }

    private void debug(String message) {
        // Output appears only after enableDebugLogging(true).
        if (debugLogging) {
            Logger.d("BillingHelper: " + message);
        }
    }
}
