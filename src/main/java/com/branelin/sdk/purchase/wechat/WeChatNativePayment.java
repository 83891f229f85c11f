/*
 * Runs one WeChat payment for a hosting Activity. On creation it registers itself as the manager's
 * WeChat callback and re-validates any receipt cached by an earlier failed validation. Outside the
 * init path it also fetches payment parameters from the server and sends a PayReq to the WeChat
 * app. WeChat results come back through the WeChatPayCallback methods, and a success starts
 * server-side receipt validation. A failed validation caches the two ids in preferences under
 * WE_CHAT_PAY_VALIDATE_KEY for the next run, and most outcomes end with uiAction.finishPayment(),
 * which closes the hosting page.
 */
package com.branelin.sdk.purchase.wechat;

import storage.PreferenceHelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateWeChatReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.ali.AliPayActivity;
import com.branelin.sdk.purchase.ali.AliPayResultAdapter;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import util.Logger;
import util.StringUtils;

/**
 * 微信支付实现类
 */
public class WeChatNativePayment implements PaymentAction, WeChatPayManager.WeChatPayCallback {

    private Activity activity;
    /**
     * Preference key holding a pending receipt as two space-separated tokens, written only by the
     * validation error path and removed on validation success.
     */
    public static final String WE_CHAT_PAY_VALIDATE_KEY = "we_chat_pay_validate_key";
    /**
     * 是否最小化
     */
    private boolean isMin = false;
    /**
     * Null when created by resumePendingPayment, which is why the validation callbacks guard info
     * before reading the item id.
     */
    private BranelinPayInfo info;
    /**
     * Set by a successful params fetch; onWeChatPaySuccess relies on this and transactionId being
     * filled before WeChat reports success.
     */
    private String paymentId;
    /**
     * Holds the prepay id from the payment params, not a separate transaction number.
     */
    private String transactionId;
    private PaymentAction.PaymentUIAction uiAction;

    /**
     * True only for the receipt-recheck path: no parameters are fetched, no WeChat request is
     * sent, and a validation success closes the page itself.
     */
    private boolean isFromInit;

    private WeChatPayManager.OnWeChatPayResultListener listener;

    WeChatNativePayment(BranelinPayInfo info, PaymentAction.PaymentUIAction uiAction, boolean isFromInit, WeChatPayManager.OnWeChatPayResultListener listener) {
        this.info = info;
        this.uiAction = uiAction;
        this.isFromInit = isFromInit;
        this.listener = listener;
    }

    @Override
    public void onActivityCreate(final Activity activity, Bundle savedInstanceState) {
        // Overwrites any earlier registration, so only the most recently created payment receives
        // WeChat results.
        WeChatPayManager.getInstance().weChatPayCallback = this;
        this.activity = activity;
        String weChatPayCache = PreferenceHelper.getString(activity, WE_CHAT_PAY_VALIDATE_KEY);
        // The Alipay pending receipt is read under its own literal key and replayed only on the
        // non-init path.
        String aliPayCache = PreferenceHelper.getString(activity, "ali_pay_validate_key");
        // 从初始化中进入
        if (isFromInit) {
            if (!StringUtils.isEmpty(weChatPayCache)) {
                // The first token is passed as the first validation argument and the second as the
                // second, matching the order the error path wrote them in.
                String[] preferenceStr = weChatPayCache.split(" ");
                Logger.debug("初始化，校验先前的微信票据—— paymentId:" + weChatPayCache);
                validateAliPayReceipt(preferenceStr[0], preferenceStr[1]);
            } else {
                Logger.debug("WeChatNativePayment---无票据退出");
                // Nothing cached on the init path means there is no work, so the page is closed at
                // once.
                uiAction.finishPayment();
            }
        } else {
            // 校验先前存储的票据
            if (!StringUtils.isEmpty(weChatPayCache)) {
                String[] preferenceStr = weChatPayCache.split(" ");
                Logger.debug("支付中，校验先前的微信票据—— paymentId:" + weChatPayCache);
                validateAliPayReceipt(preferenceStr[0], preferenceStr[1]);
            } else if(!StringUtils.isEmpty(aliPayCache)) {
                String[] preferenceStr = aliPayCache.split(" ");
                Logger.debug("支付中，校验先前的支付宝票据——tradeNo:"+ preferenceStr[0] +" paymentId:" + preferenceStr[1]);
                // Replays the Alipay receipt in AliPayActivity without pay info; success
                // deliberately leaves this page open so the new WeChat payment can proceed.
                AliPayActivity.start(activity, null, true, new AliPayResultAdapter() {
                    @Override
                    public void onPaySuccess() { // 补发时不关闭SDK页面
                        // 成功回到SDK后重置间隔时间
                        Logger.debug("校验先前的支付宝票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                        BranelinSDKPaymentManager.getInstance().resetLoopIntervalTime();
                    }

                    @Override
                    public void onValidateFailed() { // 关闭页面
                        uiAction.finishPayment();
                    }
                });
            }

            // Starts the new payment even while a cached validation may still be running; both
            // report to the same listener.
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        // isMin is set by onActivityPause, typically when the WeChat app comes to the front; the
        // next resume closes this page instead of leaving the mask shown. The first resume after
        // creation does not close it, because isMin starts false.
        if (isMin) {
            isMin = false;
            uiAction.finishPayment();
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        // Any pause counts, so leaving the page for another reason also closes it on return.
        isMin = true;
    }

    @Override
    public void onPaymentParamsFetch() {
        CmdPurchaseGetPaymentParams cmdPurchaseGetPaymentParams = new CmdPurchaseGetPaymentParams();
        cmdPurchaseGetPaymentParams.fetch(new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams params) {
                Logger.debug("微信——拉取支付参数成功，发起支付");
                // These two fields are what onWeChatPaySuccess later sends for validation.
                paymentId = params.getPaymentId();
                transactionId = params.getPrepay_id();
                buyInventory(params);

                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", info.getOrderId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onError(BranelinSDKError error) {
                // The listener is told before the page is closed, so it can react while the
                // hosting Activity still exists.
                listener.onParamsFetchError(error);
                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, String>() {
                    {
                        put("sdkOrderID", info.getOrderId());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                uiAction.finishPayment();
            }
        }, info.getOrderId(), info.getAppId(), info.getUserId(), info.getServerId(), info.getRoleId());
    }


    /**
     * 开始验证
     */
    private void validateAliPayReceipt(final String transactionId, final String paymentId) {
        // Validates the pending WeChat receipt with the server, and both results report to the
        // listener.
        Logger.debug("开始验证" + transactionId + "  " + paymentId);
        CmdValidateWeChatReceipt cmdValidateWeChatReceipt = new CmdValidateWeChatReceipt();
        cmdValidateWeChatReceipt.validate(new CmdValidateWeChatReceipt.ValidateWeChatPayReceiptListener() {
            @Override
            public void onSuccess() {
                // Clears the cached receipt so the next onActivityCreate does not validate it
                // again.
                PreferenceHelper.remove(activity, WE_CHAT_PAY_VALIDATE_KEY);

                BranelinSDKEvents.logSDKInfo("SDK_validateWeChatPayReceiptSuccess", new HashMap<String, String>() {
                    {
                        put("itemID", info != null ? info.getItemId() : "");
                    }
                }, new BranelinSDKModuleInfo("sdk", "purchase"));
                Logger.debug("回调onValidateWeChatPayReceiptSuccess");
                listener.onValidateSuccess();
                // 只有初始化中启动的时候，需要自己关闭页面
                if (isFromInit) {
                    uiAction.finishPayment();
                }
            }

            @Override
            public void onError(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateWeChatPayReceiptFail", new HashMap<String, String>() {
                    {
                        put("itemID", info != null ? info.getItemId() : "");
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                Logger.error("验证失败：" + error.toString());
                listener.onValidateFailure();
                // 验证失败
                PreferenceHelper.putString(activity, WE_CHAT_PAY_VALIDATE_KEY, transactionId + " " + paymentId);
                uiAction.finishPayment();
            }
        }, transactionId, paymentId);
    }

    /**
     * 正常调起微信支付
     */
    private void buyInventory(BranelinSDKPaymentParams params) {

        Logger.debug(params.toString());

        // 正常调起微信支付
        PayReq req = new PayReq();
        req.appId = params.getAppid();
        // Published statically before registerApp so code outside this class can read the app id
        // of the current request.
        WeChatPayManager.APP_ID = params.getAppid();
        req.partnerId = params.getPartnerid();
        req.prepayId = params.getPrepay_id();
        req.nonceStr = params.getNoncestr();
        req.timeStamp = params.getTimestamp();
        req.packageValue = params.getPackAge();
        req.sign = params.getSign();
        Logger.debug("正常调起微信支付");
        // No app id is given at creation, so registerApp with the fetched id must succeed before
        // sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null, false);
        if (!api.registerApp(WeChatPayManager.APP_ID)) {
            listener.onPayStartError(BranelinSDKError.newBuilder(10043)
                    .setName("WeChatPayInitError")
                    .setCause(new Exception("register app return false"))
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            uiAction.finishPayment();
            return;
        }
        // False means the WeChat client could not be launched, reported as error 10044; a failed
        // registerApp above is reported as 10043.
        boolean isSent = api.sendReq(req);
        Logger.debug("sendReq:" + isSent);
        if (!isSent) {
            // 客户端启动微信失败，关闭中间页
            Logger.error("客户端启动失败，不支持微信支付");
            listener.onPayStartError(BranelinSDKError.newBuilder(10044)
                    .setName("WeChatClientLaunchError")
                    .setCause(new Exception("sendReq return false"))
                    .setDomain("SDKErrorDomainSDKClient")
                    .build());
            uiAction.finishPayment();
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onWeChatPaySuccess() {
        Logger.debug("微信支付成功，开始检验票据");
        // 开始校验后直接退出
        validateAliPayReceipt(paymentId, transactionId);
        // The page closes without waiting for validation, so its result reaches only the listener.
        uiAction.finishPayment();
    }

    @Override
    public void onWeChatPayFailure(String msg) {
        Logger.error(msg);
        listener.onPayFailure();
        uiAction.finishPayment();
    }

    @Override
    public void onWeChatPayCancel() {
        // A cancel is logged as an SDK error but not reported to the listener.
        BranelinSDKEvents.logSDKError("WeChatPayUserCancel", new HashMap<String, String>() {
            {
                put("sdkOrderID", info.getOrderId());
            }
        }, null, new BranelinSDKModuleInfo("sdk", "purchase"));
        uiAction.finishPayment();
    }

}
