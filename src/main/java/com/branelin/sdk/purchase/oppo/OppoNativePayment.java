/*
 * Runs one OPPO purchase for the host activity. When the activity is created it asks the server
 * for channel payment parameters, builds an OPPO PayInfo from them and the caller's
 * BranelinPayInfo, and hands it to GameCenterSDK.doPay. Every ending calls uiAction.finishPayment
 * so the host closes: a failed server fetch, an SDK success or an SDK failure. The result listener
 * hears only about SDK outcomes.
 */
package com.branelin.sdk.purchase.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 原生支付流程逻辑
 */
public class OppoNativePayment implements PaymentAction {

    /**
     * 支付参数
     */
    private BranelinPayInfo payInfo;

    /**
     * 支付UI层级操作接口
     */
    private PaymentUIAction uiAction;

    /**
     * Set in onActivityCreate and read by startPay, so startPay can only work after the activity
     * has been created.
     */
    private Activity activity;

    private OppoPayManager.OnOppoPayResultListener resultListener;

    /**
     * OppoPayActivity builds this object, passing itself as uiAction and the listener it received
     * through start.
     */
    OppoNativePayment(BranelinPayInfo payInfo, PaymentUIAction uiAction, OppoPayManager.OnOppoPayResultListener resultListener) {
        this.payInfo = payInfo;
        this.uiAction = uiAction;
        this.resultListener = resultListener;
    }

    @Override
    public void onActivityCreate(final Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // The server fetch starts as soon as the activity exists; nothing else in this class
        // triggers it.
        onPaymentParamsFetch();
    }

    /**
     * 获得支付具体信息
     */
    @Override
    public void onPaymentParamsFetch() {
        // 向服务器获取支付的具体信息
        new CmdPurchaseGetPaymentParams("OPPO")
                .fetch(new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onSuccess(BranelinSDKPaymentParams payParams) {
                        // The cast relies on the "OPPO" command returning OppoPaymentParams.
                        startPay((OppoPaymentParams) payParams);
                    }

                    // A failed fetch only closes the host; resultListener gets no call on this
                    // path.
                    @Override
                    public void onError(BranelinSDKError error) {
                        // 终止支付流程
                        uiAction.finishPayment();
                    }
                }, payInfo.getOrderId(), payInfo.getProductType(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getPayload());
    }

    /**
     * 调用OPPO支付接口进行支付
     */
    private void startPay(final OppoPaymentParams paymentParams) {
        // The price string is parsed with Integer.valueOf, so it must hold a plain integer, for
        // example "600" becomes 600; the second constructor argument is passed as null.
        PayInfo oppoPayInfo = new PayInfo(paymentParams.getPaymentId(), null, Integer.valueOf(payInfo.getPrice()));
        Log.e("LManager", payInfo.getItemId());
        // The product name shown to the user is the payment manager's display name for the item
        // id.
        oppoPayInfo.setProductName(BranelinSDKPaymentManager.getInstance().getItemDisplayName(payInfo.getItemId()));
        oppoPayInfo.setProductDesc("game item");
        oppoPayInfo.setCallbackUrl(paymentParams.getCallbackUrl());
        Log.e("LManager", paymentParams.toString());
        GameCenterSDK.getInstance().doPay(activity, oppoPayInfo, new ApiCallback() {
            public void onSuccess(String message) {
                Log.e("LManager", "oppo购买成功："+message);
                // The listener is notified before the host finishes. The host then clears its
                // static copy, but this object keeps its own reference.
                resultListener.onPaySuccess();
                uiAction.finishPayment();
            }

            public void onFailure(String message, int code) {
                Log.e("LManager", "OPPO购买失败："+message + "  " + code);
                resultListener.onPayFailed();
                uiAction.finishPayment();
            }
        });
    }

    /**
     * The remaining lifecycle hooks are empty; the flow is driven only by the create step and the
     * async callbacks.
     */
    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

}
