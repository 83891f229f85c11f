/*
 * Runs a VIVO purchase and checks its receipt with the server, keeping an unverified receipt in
 * preferences so it can be retried. In init mode it only re-checks a stored receipt and then ends.
 * In pay mode it re-checks any stored receipt, fetches payment parameters, logs in and pays
 * through VivoUnionSDK, and sends a paid order to validateReceipt. Validation success removes the
 * stored receipt and calls onValidateSuccess; failure stores "order_number payment_id" under
 * VALIDATE_KEY and calls onValidateFailed. Every path ends with uiAction.finishPayment, which
 * closes the host activity.
 */
package com.branelin.sdk.purchase.vivo;

import storage.PreferenceHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateVivoPayReceipt;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

import util.Logger;
import util.StringUtils;

/**
 * 原生支付流程逻辑
 */
public class VivoNativePayment implements PaymentAction {

    /**
     * Preference key for the single pending receipt; only one is kept, so a newer failed check
     * overwrites an older one.
     */
    public static final String VALIDATE_KEY = "vivo_pay_validate_key";

    /**
     * 支付参数
     */
    private BranelinPayInfo payInfo;

    /**
     * 支付UI层级操作接口
     */
    private PaymentUIAction uiAction;

    private Activity activity;

    private VivoPayManager.OnVivoPayResultListener resultListener;

    /**
     * True when the host was started by payFromInit; payInfo is then null and no new payment is
     * made.
     */
    private boolean fromInit;

    public VivoNativePayment(BranelinPayInfo payInfo, PaymentUIAction uiAction, boolean fromInit, VivoPayManager.OnVivoPayResultListener resultListener) {
        this.payInfo = payInfo;
        this.uiAction = uiAction;
        this.fromInit = fromInit;
        this.resultListener = resultListener;
    }

    @Override
    public void onActivityCreate(final Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Holds "order_number payment_id" joined by one space, as written by validateReceipt's
        // error branch; an empty value means nothing is pending.
        String vivoValidate = PreferenceHelper.getString(activity, VALIDATE_KEY);
        if (fromInit) {
            if (!StringUtils.isEmpty(vivoValidate)) {
                // Splitting on the space turns "A100 P7" into p[0] "A100", the order number, and
                // p[1] "P7", the payment id.
                String[] p = vivoValidate.split(" ");
                Logger.d("初始化，校验先前的VIVO票据——order_number:"+p[0]+ " paymentId:"+p[1]);
                validateReceipt(p[0], p[1]);
                // Returning here leaves finishPayment to validateReceipt's callbacks: success ends
                // the flow because fromInit is true, and an error always ends it.
                return;
            }

            // 未出现任何订单，支付流程结束
            uiAction.finishPayment();
        } else {
            if (!StringUtils.isEmpty(vivoValidate)) {
                String[] p = vivoValidate.split(" ");
                Logger.d("支付中，校验先前的VIVO票据——order_number:"+p[0]+ " paymentId:"+p[1]);
                // This re-check runs asynchronously alongside the new payment below; because
                // fromInit is false, its success callback does not end the flow.
                validateReceipt(p[0], p[1]);
            }

            // 开始本次支付接口调用
            onPaymentParamsFetch();
        }
    }

    /**
     * 获得支付具体信息
     */
    @Override
    public void onPaymentParamsFetch() {
        // 向服务器获取支付的具体信息
        new CmdPurchaseGetPaymentParams("VIVO")
                .fetch(new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
                    @Override
                    public void onSuccess(BranelinSDKPaymentParams payParams) {
                        // The cast relies on the "VIVO" command returning VivoPaymentParams.
                        startPay((VivoPaymentParams) payParams);
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        // The fetch error is passed to the listener before the host closes.
                        resultListener.onError(error);
                        // 终止支付流程
                        uiAction.finishPayment();
                    }
                }, payInfo.getOrderId(), payInfo.getProductType(), payInfo.getPrice(), payInfo.getCurrency(), payInfo.getPayload());
    }

    /**
     * 调用VIVO支付接口进行支付
     */
    private void startPay(final VivoPaymentParams params) {
        // VIVO支付封装类
        VivoPayInfo.Builder builder = new VivoPayInfo.Builder();

        // VIVO支付接口，封装订单数据
        builder.setProductName(BranelinSDKPaymentManager.getInstance().getItemDisplayName(payInfo.getItemId()))
            .setProductDes(params.getProductDes())
            .setProductPrice(payInfo.getPrice())
            .setVivoSignature(params.getAccessKey())
            .setAppId(SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_VIVO_APPID, activity))
            .setTransNo(params.getTransNo()).setUid(VivoPayManager.userId);
        // The uid set on the builder is VivoPayManager.userId, so the caller must set it before
        // starting a payment.
        Log.e("testA", params.toString()+"  "+VivoPayManager.userId+"  "+SDKConfigManager.getConfigString(SDKConfigManager.ConfigName.KEY_VIVO_APPID, activity));

        // 调起支付前先调用 unionsdk 的登录
        VivoUnionSDK.login(activity);
        // The union SDK login is called just before pay. pay runs asynchronously and reports back
        // through the callback.
        VivoUnionSDK.pay(
            activity,
            builder.build(),
            new VivoPayCallback() {
                @Override
                public void c(String orderNumber, boolean payStatus, String statusMsg) {
                    // A paid order is not reported as success directly; only the server check
                    // below leads to onValidateSuccess or onValidateFailed.
                    if(payStatus) {
                        validateReceipt(orderNumber, params.getPaymentId());
                    } else {
                        if (resultListener != null) {
                            // A failed payment reaches the listener as onPayFailed and stores no
                            // receipt.
                            resultListener.onPayFailed();
                        }
                    }
                    // Runs for both outcomes right after validateReceipt is started, without
                    // waiting for the server's answer.
                    uiAction.finishPayment();
                }
            }
        );
    }

    /**
     * 票据校验
     * @param order_number 订单号
     * @param payment_id 支付ID
     */
    private void validateReceipt(final String order_number, final String payment_id) {
        // The server is sent the payment id first, then the order number. The callbacks keep the
        // stored receipt in step with the result.
        Logger.d("开始验证"+order_number+"  "+payment_id);
        new CmdValidateVivoPayReceipt()
            .validate(
                new CmdValidateVivoPayReceipt.ValidateVivoPayReceiptListener() {
                    @Override
                    public void onSuccess() {
                        // Removing the key means a later create, in either mode, finds nothing to
                        // retry.
                        PreferenceHelper.remove(activity, VALIDATE_KEY);
                        BranelinSDKEvents.logSDKInfo(
                                "SDK_validateVivoPayReceiptSuccess",
                                new HashMap() {
                                    {
                                        // payInfo is null in init mode, so the item id falls back
                                        // to an empty string.
                                        put(
                                                "itemID",
                                                payInfo != null ? payInfo.getItemId() : ""
                                        );
                                    }
                                },
                                new BranelinSDKModuleInfo(
                                        "sdk",
                                        "purchase"
                                )
                        );
                        Logger.d("回调onValidateVivoPayReceiptSuccess");
                        // In pay mode the flow's end is left to the pay callback, so only init
                        // mode closes the host after a successful check.
                        resultListener.onValidateSuccess();

                        // 如果是初始化时接口调用模式, 支付流程结束
                        if(fromInit)
                            uiAction.finishPayment();

                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        BranelinSDKEvents.logSDKError("SDK_validateVivoPayReceiptFail",
                                new HashMap() {
                                    {
                                        put(
                                                "itemID",
                                                payInfo != null ? payInfo.getItemId() : ""
                                        );
                                    }
                                },
                                error,
                                new BranelinSDKModuleInfo(
                                        "sdk",
                                        "purchase"
                                ));
                        Logger.e("验证失败："+error.toString());
                        resultListener.onValidateFailed();
                        // The receipt is saved as "order_number payment_id" so the next create, in
                        // either mode, can split it and retry.
                        PreferenceHelper.putString(activity, VALIDATE_KEY, order_number+" "+payment_id);
                        // An error always closes the host, whichever mode is running.
                        uiAction.finishPayment();
                    }
                },
                payment_id,
                order_number
        );
    }

    /**
     * The lifecycle hooks below are empty; the flow runs entirely on the async callbacks started
     * in onActivityCreate.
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
