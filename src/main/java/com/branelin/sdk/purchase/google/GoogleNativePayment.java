/*
 * Runs one Google Play billing session on behalf of a host screen. It sets up BillingHelper and
 * queries the inventory, then either validates and consumes items the user already owns, or
 * fetches payment params from the server and launches a purchase. Each step ends in a listener
 * that starts the next one: setup callback, inventoryListener, then onPaymentParamsFetch,
 * launchPurchaseFlow and purchaseListener, then validateReceipt and consumeListener. A failure
 * along the way ends with uiAction.finishPayment(). The boolean flags and the receiptIndex cursor
 * are shared by these callbacks and pick the branch each one takes. onActivityCreate must run
 * first, since it creates the helper and the timer that every later step uses.
 */
package com.branelin.sdk.purchase.google;

import billing.BillingHelper;
import billing.BillingResult;
import billing.Inventory;
import billing.Purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateGooglePayReceipt;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.Logger;
import util.ThreadUtils;

/**
 * 原生支付
 */
public class GoogleNativePayment implements PaymentAction {
    //内联项目是否被消耗完毕
    private boolean isPendingConsume;
    //是否正在验证其他收据
    private boolean isValidatingOtherReceipts;
    //是否支付超时
    private boolean isPurchaseTimedOut;
    //验证收据索引
    private int receiptIndex;
    //是否是init进来的
    private boolean isFromInit;
    //是否是恢复订阅的支付
    private boolean isRestoreSubs;
    private Activity activity;
    private BillingHelper billingHelper;
    /**
     * Null on the restore path. The restore branch of inventoryListener returns before
     * validateReceipt, so that path never reaches the calls made on this listener.
     */
    private GooglePayManager.OnGooglePayResultListener payResultListener;
    private GooglePayManager.OnRestoreSubsResultListener restoreSubsListener;
    private PaymentUIAction uiAction;
    /**
     * Null on the restore path and when built by GooglePayManager.init, which is why the consume
     * logs fall back to an empty order id.
     */
    private BranelinPayInfo payInfo;
    /**
     * Picks launchPurchaseFlow or launchSubscriptionPurchaseFlow, and whether the item id is
     * queried in the in-app list or the subscription list.
     */
    private boolean isInApp;
    //结束回调超时时间
    private Timer timeoutTimer;
    /**
     * Owned skus from the last successful inventory query. receiptIndex walks this list so that
     * owned items are validated one after another, never in parallel.
     */
    private List<String> unconsumedSkus;
    /**
     * Kept so that later callbacks can look up the Purchase for a sku taken from unconsumedSkus.
     */
    private Inventory inventory;
    //请求码
    private static final int REQUEST_CODE_PURCHASE = 10001;

    /**
     * Purchase or init session. No billing work starts until onActivityCreate.
     */
    GoogleNativePayment(BranelinPayInfo payInfo, boolean isInApp, PaymentUIAction uiAction, boolean isFromInit, GooglePayManager.OnGooglePayResultListener payResultListener) {
        this.payInfo = payInfo;
        this.isInApp = isInApp;
        this.isFromInit = isFromInit;
        this.uiAction = uiAction;
        this.payResultListener = payResultListener;
    }

    /**
     * Restore path. payInfo and payResultListener stay null, and isFromInit makes the setup
     * callback query the whole inventory.
     */
    GoogleNativePayment(PaymentUIAction uiAction, GooglePayManager.OnRestoreSubsResultListener restoreSubsListener) {
        this.uiAction = uiAction;
        this.restoreSubsListener = restoreSubsListener;
        this.isFromInit = true;
        this.isRestoreSubs = true;
    }


    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Created here because onActivityDestroy and purchaseListener cancel it without a null
        // check.
        timeoutTimer = new Timer();
        // Falls back to an empty key when the config has none; the helper is still built with it.
        String base64EncodedPublicKey = SDKConfigManager.getConfigStringOrDefault(SDKConfigManager.ConfigName.KEY_GOOGLE_PLAY_PUBLIC_KEY, activity, "");
        billingHelper = new BillingHelper(activity, base64EncodedPublicKey);
        billingHelper.enableDebugLogging(false);
        billingHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // Setup failure is reported to whichever listener this session has, with error
                // 10035, and the screen is closed in both cases.
                if (!result.isSuccess()) {
                    Logger.e("Google Iab setup fail---errorCode:" + result.getResponse() + " msg:" + result.getMessage());
                    if (isRestoreSubs) {
                        restoreSubsListener.onRestoreError(BranelinSDKError.newBuilder(10035)
                                .setMessage("googlePayIsNotSupported").setDomain("SDKErrorDomainSDKServer").setUnderlyingMessage(result.getMessage()).setUnderlyingCode(result.getResponse())
                                .setException(new Exception("Google Play is not supported")).build());
                    }

                    if (payResultListener != null) {
                        payResultListener.onPaymentError(GooglePayManager.CODE_SETUP_FAILED, BranelinSDKError.newBuilder(10035)
                                .setMessage("googlePayIsNotSupported").setDomain("SDKErrorDomainSDKServer").setUnderlyingMessage(result.getMessage()).setUnderlyingCode(result.getResponse())
                                .setException(new Exception("Google Play is not supported")).build());
                    }
                    uiAction.finishPayment();
                } else {
                    // The helper can be gone if onActivityDestroy ran before setup finished; the
                    // session then just closes.
                    if (billingHelper == null) {
                        uiAction.finishPayment();
                        return;
                    }

                    try {
                        // Init and restore ask for all owned items. A purchase also asks about its
                        // own item id, placed in the in-app list or the subscription list, so that
                        // inventoryListener can check the item exists.
                        if (isFromInit) {
                            billingHelper.queryInventoryAsync(inventoryListener);
                        } else if (isInApp) {
                            billingHelper.queryInventoryAsync(true, new ArrayList<String>() {
                                {
                                    add(payInfo.getItemId());
                                }
                            }, null, inventoryListener);
                        } else {
                            billingHelper.queryInventoryAsync(true, null, new ArrayList<String>() {
                                {
                                    add(payInfo.getItemId());
                                }
                            }, inventoryListener);
                        }
                    } catch (BillingHelper.BillingException e) {
                        // A query that throws closes the screen without calling either listener.
                        uiAction.finishPayment();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResume(Activity activity) {
    }

    @Override
    public void onActivityPause(Activity activity) {
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        // Cancelled first so that no timeout task fires after the screen is gone.
        timeoutTimer.cancel();
        //释放IabHelper
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
        } catch (Exception e) {
            Logger.e("IabHelper dispose fail：" + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, final int resultCode, Intent data) {
        // Starts a 180000 ms (3 minute) timeout once a result arrives. If purchaseListener has not
        // run by then, the task marks the purchase as timed out and reports CODE_PURCHASE_FAILED
        // with a null error. purchaseListener then only closes the screen.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isPurchaseTimedOut = true;
                Logger.d("发起购买回调超时");
                payResultListener.onPaymentError(GooglePayManager.CODE_PURCHASE_FAILED, null);
            }
        }, 180000);

        Logger.d("GoogleNativePayment---onActivityResult---Normal payment process");
        BranelinSDKEvents.logSDKInfo("GooglePay_onActivityResultCall", new HashMap() {
            {
                put("sdkOrderID", payInfo.getSdkOrderId());
            }
        }, new BranelinSDKModuleInfo("sdk", "purchase"));
        // For request code 10001 the helper calls purchaseListener with the outcome.
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPaymentParamsFetch() {
        // The server returns the developer payload, which is passed into the purchase. The order
        // id, price, currency, product name and extra from payInfo are sent with the request.
        new CmdPurchaseGetPaymentParams().fetch(new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                Logger.d("Pull the payment parameter successfully, initiate payment.");
                launchPurchaseFlow(payInfo.getItemId(), params.getDeveloperPayload());
                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onError(BranelinSDKError error) {
                if (payResultListener != null) {
                    payResultListener.onPaymentError(GooglePayManager.CODE_PAYMENT_PARAMS_FAILED, error);
                }
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap() {
                    {
                        put("sdkOrderID", payInfo.getSdkOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                // A failed params fetch ends the session, so no purchase is launched.
                uiAction.finishPayment();
            }
        }, payInfo.getSdkOrderId(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getProductName(), payInfo.getExtra());
    }

    //区分内购、订阅的查库存监听
    private BillingHelper.QueryInventoryFinishedListener inventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            Logger.d("Query inventory finished.");

            // Same guard as in setup: a disposed helper means the session just closes.
            if (billingHelper == null) {
                uiAction.finishPayment();
                return;
            }

            // Both listeners get error 10034. The restore listener gets the "not supported"
            // message, while the purchase listener gets getGoogleInventoryInfoError.
            if (result.isFailure()) {
                Logger.e("Query inventory fail---errorCode:" + result.getResponse() + " msg:" + result.getMessage());
                //恢复订阅的回调
                if (isRestoreSubs) {
                    restoreSubsListener.onRestoreError(BranelinSDKError.newBuilder(10034).setMessage("googlePayIsNotSupported").setDomain("SDKErrorDomainSDKServer")
                            .setUnderlyingMessage(result.getMessage()).setUnderlyingCode(result.getResponse()).setException(new Exception("Google Play is not supported")).build());
                }

                if (payResultListener != null) {
                    payResultListener.onPaymentError(GooglePayManager.CODE_INVENTORY_FAILED, BranelinSDKError.newBuilder(10034)
                            .setMessage("getGoogleInventoryInfoError").setDomain("SDKErrorDomainSDKServer").setUnderlyingMessage(result.getMessage())
                            .setUnderlyingCode(result.getResponse()).build());
                }
                uiAction.finishPayment();
            } else {
                Logger.d("Query inventory was successful.");
                final List<String> receipts = inv.getAllOwnedSkus();
                Logger.d("Google Purchased unconsumed and subscribed items：" + receipts);
                // Stored for validateReceipt and consumeListener, which continue the receipt chain
                // after this callback returns.
                unconsumedSkus = receipts;
                inventory = inv;

                // Restore sends each subscription receipt for validation and skips in-app items.
                // The outcomes are only logged, because onRestoreSuccess is reported as soon as
                // the requests are sent, without waiting for them.
                if (isRestoreSubs) {
                    for (String sku : receipts) {
                        final Purchase purchase = inv.getPurchase(sku);
                        if (purchase.getItemType().equals("subs")) {
                            new CmdValidateGooglePayReceipt().validate(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
                                @Override
                                public void onSuccess() {
                                    Logger.d("恢复订阅中---验证票据成功");
                                }

                                @Override
                                public void onError(BranelinSDKError error) {
                                    Logger.e("恢复订阅中---验证票据失败：" + error.toString());
                                }
                            }, purchase.getOriginalJson(), purchase.getSignature());
                        }
                    }

                    restoreSubsListener.onRestoreSuccess();
                    uiAction.finishPayment();
                    return;
                }

                // Init validates every owned item. With none it closes at once. Otherwise it
                // validates entry 0 and moves receiptIndex to 1, and the rest are chained from
                // consumeListener (in-app) or from validateReceipt's success branch
                // (subscriptions).
                if (isFromInit) {
                    if (receipts.size() <= 0) {
                        uiAction.finishPayment();
                        return;
                    }

                    Logger.d("GooglePayModule---init---queuing validate receipt");
                    isValidatingOtherReceipts = true;
                    validateReceipt(inv.getPurchase(receipts.get(receiptIndex++)));
                } else {
                    // No SkuDetails for the requested id means the store returned nothing for it,
                    // so the purchase cannot start.
                    if (inv.getSkuDetails(payInfo.getItemId()) == null) {
                        Logger.e("The itemId(" + payInfo.getItemId() + ") does not exist in Google Console.");
                        if (payResultListener != null) {
                            payResultListener.onPaymentError(GooglePayManager.CODE_INVENTORY_FAILED, BranelinSDKError.newBuilder(10034)
                                    .setMessage("getGoogleInventoryInfoError").setDomain("SDKErrorDomainSDKServer").setUnderlyingMessage(("The itemId does not exist in Google Console.")).build());
                        }
                        uiAction.finishPayment();
                        return;
                    }
                    final Purchase purchase = inv.getPurchase(payInfo.getItemId());
                    // An owned in-app item must be consumed before it can be bought again.
                    // isPendingConsume routes the coming consume callback to onPaymentParamsFetch,
                    // so the purchase starts only after the old copy is consumed. It also stops
                    // validateReceipt from reporting CODE_PURCHASE_SUCCESS for this old receipt.
                    if (purchase != null && purchase.getItemType().equals("inapp")) {//未被消耗的内购直接消耗
                        Logger.d("The item to be purchased is not consumed, and begins validate receipt.");
                        isPendingConsume = true;
                        receiptIndex++;
                        validateReceipt(inv.getPurchase(payInfo.getItemId()));
                        BranelinSDKEvents.logSDKInfo("SDK_PurchasedNoBeConsumed", new HashMap() {
                            {
                                put("sdkOrderID", payInfo.getSdkOrderId());
                            }
                        }, new BranelinSDKModuleInfo("sdk", "purchase"));
                    } else {
                        // Setting the flag first means that, once the new purchase is validated
                        // and consumed, consumeListener goes on to validate the owned items from
                        // receiptIndex 0.
                        Logger.d("Pull the payment params and validate other receipts after the consumption is successful");
                        isValidatingOtherReceipts = true;
                        onPaymentParamsFetch();
                    }
                }
            }
        }
    };

    //startPurchase()的一个发起支付的监听
    private BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            Logger.d("Purchase finished.");
            BranelinSDKEvents.logSDKInfo("GooglePayPurchaseFinished", new HashMap() {
                {
                    put("sdkOrderID", payInfo.getSdkOrderId());
                    put("payResult", result.toString());
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
            // Stopping the timer here keeps a late timeout from reporting a second result.
            timeoutTimer.cancel();

            // The timeout already reported the failure, so the flag is reset and the screen just
            // closes.
            if (isPurchaseTimedOut) {
                isPurchaseTimedOut = false;
                uiAction.finishPayment();
                return;
            }

            if (billingHelper == null) {
                uiAction.finishPayment();
                return;
            }

            if (result.isFailure()) {
                Logger.e("Purchase fail---errorCode：" + result.getResponse() + " msg：" + result.getMessage());
                // The code treats response -1005 as a user cancel: CODE_USER_CANCELLED with
                // client-domain error 2. Any other failure gives CODE_PURCHASE_FAILED with a null
                // error.
                payResultListener.onPaymentError(result.getResponse() == -1005 ? GooglePayManager.CODE_USER_CANCELLED : GooglePayManager.CODE_PURCHASE_FAILED
                        , result.getResponse() == -1005 ? BranelinSDKError.newBuilder(2).setMessage("User cancel google pay")
                        .setDomain("SDKErrorDomainSDKClient").setUnderlyingCode(result.getResponse()).setUnderlyingMessage(result.getMessage()).build() : null);
                uiAction.finishPayment();
                return;
            }

            Logger.d("Purchase successful---PURCHASE_DATA:" + purchase.getOriginalJson());
            // A successful purchase goes through the same validate-then-consume path as items left
            // over from earlier.
            validateReceipt(purchase);
        }
    };

    //消耗商品的监听
    private BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
            Logger.d("Consume finished");
            // Branches are checked in order. A leftover item being cleared takes precedence over
            // the owned-receipt chain, and a plain purchase falls through to the last branch.
            if (result.isSuccess()) {
                Logger.d("Consume success");
                if (isPendingConsume) {//这里需要对初始时未消耗的内购进行再次付款，且必须在消耗后更新此标志位
                    // Clearing the flag before the new purchase lets that purchase's validation
                    // report CODE_PURCHASE_SUCCESS, and lets its consume reach the other branches.
                    isPendingConsume = false;
                    Logger.d("Finishing the consumption of old items and starting a new purchase");
                    onPaymentParamsFetch();
                } else if (isValidatingOtherReceipts) {//验证并消耗其他未完成订单
                    Logger.d("InApp---validate other receipts");
                    // Example with owned skus [a, b] on init: a was validated with the index
                    // moving to 1, so b is validated here and the index becomes 2. The next
                    // consume finds 2 == 2 and closes.
                    if (unconsumedSkus.size() <= 0) {
                        Logger.d("InApp---No other receipts need to be validated to exit directly");
                        uiAction.finishPayment();
                    } else if (receiptIndex < unconsumedSkus.size()) {
                        validateReceipt(inventory.getPurchase(unconsumedSkus.get(receiptIndex++)));
                    } else {
                        isValidatingOtherReceipts = false;
                        uiAction.finishPayment();
                    }
                } else {
                    // Reached after a single purchase with no receipt chain pending.
                    uiAction.finishPayment();
                }
                BranelinSDKEvents.logSDKInfo("GoogleConsumePurchasedItemSuc", new HashMap() {
                    {
                        put("sdkOrderID", payInfo != null ? payInfo.getSdkOrderId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            } else {
                BranelinSDKEvents.logSDKError("GoogleConsumePurchasedItemFailed", new HashMap() {
                    {
                        put("sdkOrderID", payInfo != null ? payInfo.getSdkOrderId() : "");
                    }
                }, BranelinSDKError.newBuilder(10036).setMessage("consumePurchasedFail")
                        .setUnderlyingCode(result.getResponse()).setUnderlyingMessage(result.getMessage()).setDomain("SDKErrorDomainSDKServer").build(), new BranelinSDKModuleInfo("sdk", "purchase"));
                Logger.e("Consume fail---errorCode：" + result.getResponse() + " msg：" + result.getMessage());
                // A consume failure is logged with error 10036 and closes the screen without
                // calling the pay listener.
                uiAction.finishPayment();
            }
        }
    };

    //验证收据，成功后消耗
    private void validateReceipt(final Purchase purchase) {
        // Sends the receipt JSON and signature to the server. On success, in-app items are
        // consumed and subscriptions move the chain on directly; on failure the chain stops.
        Logger.d("Start validation：" + purchase.getOriginalJson());
        new CmdValidateGooglePayReceipt().validate(new CmdValidateGooglePayReceipt.ValidateGooglePayReceiptListener() {
            @Override
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_validateGooglePayReceiptSuccess", new HashMap() {
                    {
                        put("itemID", purchase.getSku());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                //通知支付模块验证成功
                if (payResultListener != null) {
                    Logger.d("onValidateGooglePayReceiptSuccess");
                    // Reported for every receipt that passes, including init and leftover
                    // receipts, before any consume happens.
                    payResultListener.onPaymentResult(GooglePayManager.CODE_VALIDATION_SUCCESS);
                }

                if (purchase.getItemType().equals("inapp")) {
                    // Consumption is posted to the main thread, since the validation callback can
                    // arrive on another thread.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("onValidateGooglePayReceiptSuccess---Initiate consumption");
                            consumePurchase(purchase);
                        }
                    });

                    //通知支付模块支付成功
                    if (!isFromInit && !isPendingConsume) {
                        payResultListener.onPaymentResult(GooglePayManager.CODE_PURCHASE_SUCCESS);
                    }
                } else {
                    Logger.d("Subscription---validate other receipts");
                    // Subscriptions are not consumed, so the next receipt in the chain starts here
                    // instead of in consumeListener.
                    if (unconsumedSkus.size() <= 0) {
                        Logger.d("Subscription---No other receipts need to be validated to exit directly");
                        uiAction.finishPayment();
                        return;
                    }

                    if (receiptIndex < unconsumedSkus.size()) {
                        validateReceipt(inventory.getPurchase(unconsumedSkus.get(receiptIndex++)));
                    } else {
                        isValidatingOtherReceipts = false;
                        uiAction.finishPayment();
                    }
                }
            }

            @Override
            public void onError(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateGooglePayReceiptFail", new HashMap() {
                    {
                        put("itemID", purchase.getSku());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                Logger.e("validation failed：" + error.toString());

                // Init validation failures are only logged and not reported to the listener.
                if (!isFromInit) {
                    payResultListener.onPaymentError(GooglePayManager.CODE_VALIDATION_FAILED, error);
                }
                // The first failed validation closes the session, so the remaining receipts in the
                // chain are not visited.
                uiAction.finishPayment();
            }
        }, purchase.getOriginalJson(), purchase.getSignature());
    }

    //发起支付流程
    private void launchPurchaseFlow(final String itemId, String developerPayload) {
        try {
            // The two helper calls take the developer payload in different argument positions.
            if (isInApp) {
                billingHelper.launchPurchaseFlow(activity, itemId, developerPayload, REQUEST_CODE_PURCHASE, purchaseListener);
            } else {
                billingHelper.launchSubscriptionPurchaseFlow(activity, itemId, REQUEST_CODE_PURCHASE, purchaseListener, developerPayload);
            }
            BranelinSDKEvents.logSDKInfo("GoogleLaunchPurchaseFlow", new HashMap() {
                {
                    put("itemID", itemId);
                    put("sdkOrderID", payInfo.getSdkOrderId());
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
        } catch (BillingHelper.BillingException e) {
            // When the helper throws, the trace is printed and no listener call or finishPayment
            // follows.
            e.printStackTrace();
        }
    }

    //消耗商品
    private void consumePurchase(final Purchase purchase) {
        // Nothing is consumed once the helper has been disposed. The request log is written even
        // if consumeAsync threw.
        if (billingHelper != null) {
            try {
                billingHelper.consumeAsync(purchase, consumeListener);
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            }
            BranelinSDKEvents.logSDKInfo("GoogleConsumePurchasedItemRequest", new HashMap() {
                {
                    put("sdkOrderID", payInfo != null ? payInfo.getSdkOrderId() : "");
                }
            }, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }
}
