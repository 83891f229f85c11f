/*
 * Runs one Alipay payment, or checks a leftover Alipay receipt, for a host that calls
 * onActivityCreate and supplies finishPayment through PaymentUIAction. A receipt that failed
 * server validation is kept in preferences as "tradeNo paymentId", and it is validated again the
 * next time this class is created. In the pay flow, payment parameters are fetched from the server
 * and the Alipay PayTask runs on a background thread. Its result map is posted to resultHandler,
 * which extracts the trade number and passes it to validateReceipt. Outcomes reach the caller only
 * through the OnAliPayResultListener methods.
 */
package com.branelin.sdk.purchase.ali;

import storage.PreferenceHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdPurchaseGetPaymentParams;
import com.branelin.sdk.commond.task.CmdValidateAliPayReceipt;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentParams;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;
import com.branelin.sdk.purchase.wechat.WeChatPayResultAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

public class AliNativePayment implements PaymentAction {
    private static final int PAY_RESULT_MESSAGE = 1;
    /**
     * Preference key whose value is the tradeNo and the paymentId joined by one space. It is
     * written when validation fails and removed when validation succeeds.
     */
    public static final String aliPayValidateKey = "ali_pay_validate_key";

    private BranelinPayInfo payInfo;
    private PaymentAction.PaymentUIAction uiAction;
    private boolean fromInit;
    private AliPayManager.OnAliPayResultListener resultListener;

    /**
     * Set from the fetched payment params and read later by resultHandler. onPaymentParamsFetch
     * assigns it before starting payWithAlipay, so it is in place when the Alipay result arrives.
     */
    private String paymentId;
    private Activity activity;


    AliNativePayment(BranelinPayInfo payInfo, PaymentAction.PaymentUIAction uiAction, boolean fromInit, AliPayManager.OnAliPayResultListener resultListener) {
        this.payInfo = payInfo;
        this.uiAction = uiAction;
        this.fromInit = fromInit;
        this.resultListener = resultListener;
    }

    @Override
    public void onActivityCreate(final Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        String aliPayKey = PreferenceHelper.getString(activity, aliPayValidateKey);

        String weChatPayKey = PreferenceHelper.getString(activity, "we_chat_pay_validate_key");

        if (fromInit) {//SDK初始化时，检查上次支付后的未验证退出的票据
            if (!StringUtils.isEmpty(aliPayKey)) {
                // The saved value is split on the space. For example, "T1 P2" gives tradeNo T1 in
                // keys[0] and paymentId P2 in keys[1].
                String[] keys = aliPayKey.split(" ");
                Logger.d("初始化，校验先前的支付宝票据——tradeNo:" + keys[0] + " paymentId:" + keys[1]);
                validateReceipt(keys[0], keys[1]);
            } else {
                Logger.d("AliNativePayment---无票据退出");
                // With no receipt to check, the host is told to finish straight away.
                uiAction.finishPayment();
            }
        } else {//支付时
            // During a payment, an older unvalidated Alipay receipt is checked first. A WeChat
            // receipt is checked only when no Alipay one is stored.
            if (!StringUtils.isEmpty(aliPayKey)) {
                String[] keys = aliPayKey.split(" ");
                Logger.d("支付中，校验先前的支付宝票据——tradeNo:" + keys[0] + " paymentId:" + keys[1]);
                validateReceipt(keys[0], keys[1]);
            } else if (!StringUtils.isEmpty(weChatPayKey)) {//支付宝为空,判断微信的票据
                Logger.d("支付中，校验先前的微信票据——" + " paymentId:" + weChatPayKey);
                // Hands the WeChat check to WeChatPayActivity. On success it resets the payment
                // manager's loop interval and fetches params; on failure it finishes the host.
                WeChatPayActivity.start(activity, null, true, new WeChatPayResultAdapter() {
                    @Override
                    public void onValidateSuccess() {
                        Logger.d("校验先前的微信票据，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                        BranelinSDKPaymentManager.getInstance().resetLoopIntervalTime();
                        AliNativePayment.this.onPaymentParamsFetch();
                    }

                    @Override
                    public void onValidateFailure() {
                        uiAction.finishPayment();
                    }
                });
            }
            // Runs after either branch above, so the new payment's parameter fetch starts without
            // waiting for the receipt checks, which report through their own callbacks.
            onPaymentParamsFetch();
        }
    }

    @Override
    public void onPaymentParamsFetch() {
        // Sends the order id, payment type, payload, extra info and channel from payInfo. payInfo
        // is dereferenced here, so this path needs a non-null payInfo; the init path passes null
        // but never reaches this method.
        new CmdPurchaseGetPaymentParams().fetch(new CmdPurchaseGetPaymentParams.PaymentParamsListener() {
            @Override
            public void onSuccess(BranelinSDKPaymentParams data) {
                AliNativePayment.this.paymentId = data.getPaymentId();
                payWithAlipay(data.getOrderInfo());

                BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentParamsSuc", new HashMap<String, Object>() {{
                    put("sdkOrderID", payInfo.getSdkOrderId());
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));
            }

            @Override
            public void onError(BranelinSDKError error) {
                // A fetch error reports onPayError and then finishes the host, so the Alipay
                // screen is never opened.
                resultListener.onPayError(error);

                BranelinSDKEvents.logSDKError("SDK_fetchPaymentParamsError", new HashMap<String, Object>() {{
                    put("sdkOrderID", payInfo.getSdkOrderId());
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                uiAction.finishPayment();
            }
        }, payInfo.getSdkOrderId(), payInfo.getPaymentType(), payInfo.getPayload(), payInfo.getExtraInfo(), payInfo.getChannel());
    }


    /**
     * On success the stored receipt is removed and onPaySuccess fires. On failure the pair is
     * saved, replacing any earlier one, so the next creation retries it, and onValidateFailed
     * fires. The host is always finished on failure, but on success only in the init flow.
     */
    private void validateReceipt(final String tradeNo, final String paymentId) {
        Logger.d("开始验证" + tradeNo + "  " + paymentId);
        new CmdValidateAliPayReceipt().validate(new CmdValidateAliPayReceipt.ValidateAliPayReceiptListener() {
            @Override
            public void onSuccess() {
                PreferenceHelper.remove(activity, aliPayValidateKey);//销毁先前的票据信息

                BranelinSDKEvents.logSDKInfo("SDK_validateAliPayReceiptSuccess", new HashMap<String, Object>() {{
                    // payInfo is null in the init flow, so an empty item id is logged there.
                    put("itemID", payInfo != null ? payInfo.getItemId() : "");
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));


                Logger.d("回调onValidateAliPayReceiptSuccess");
                resultListener.onPaySuccess();

                if (fromInit) {
                    uiAction.finishPayment();
                }
            }

            @Override
            public void onError(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_validateAliPayReceiptFail", new HashMap<String, Object>() {{
                    put("itemID", payInfo != null ? payInfo.getItemId() : "");
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                Logger.e("验证失败：" + error.toString());
                resultListener.onValidateFailed();

                //保存（tradeNo，paymentId）
                PreferenceHelper.putString(activity, aliPayValidateKey, tradeNo + " " + paymentId);

                uiAction.finishPayment();
            }
        }, tradeNo, paymentId);
    }


    //支付
    private void payWithAlipay(final String orderInfo) {

        // payV2 returns its result only when the Alipay flow ends, so it runs off the calling
        // thread and the result comes back through resultHandler.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Logger.d("发起支付宝支付");
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = PAY_RESULT_MESSAGE;
                msg.obj = result;
                resultHandler.sendMessage(msg);
            }
        });


    }

    //下面四个方法空实现
    @Override
    public void onActivityDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == PAY_RESULT_MESSAGE) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                if (result != null) {
                    String resultInfo = result.get("result");// 同步返回需要验证的信息
                    String resultStatus = result.get("resultStatus");
                    // 判断resultStatus 为9000则代表支付成功
                    BranelinSDKEvents.logSDKInfo("AliPayPurchaseFinished", new HashMap<String, Object>() {{
                        put("sdkOrderID", payInfo.getSdkOrderId());
                        put("payResult", result.toString());
                    }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                    // Only status 9000 goes on to validation. Any other status is reported as
                    // onPayFailed without validation.
                    if (TextUtils.equals(resultStatus, "9000")) {//支付成功

                        try {
                            // resultInfo is a JSON string whose alipay_trade_app_pay_response
                            // object holds trade_no. A parse failure is only logged, so no
                            // listener method is called for it.
                            JSONObject resultJson = new JSONObject(resultInfo);
                            JSONObject responseJson = (JSONObject) resultJson.get("alipay_trade_app_pay_response");

                            String tradeNo = responseJson.getString("trade_no");//获取到支付宝唯一交易号
                            Logger.d("支付宝订单号：" + tradeNo);
                            validateReceipt(tradeNo, paymentId);
                        } catch (JSONException e) {
                            Logger.e(e);
                        }
                        Logger.d("支付宝支付结束");

                    } else {// 判断resultStatus 为非“9000”则代表可能支付失败
                        Logger.e("支付宝支付失败：" + resultStatus + "  " + resultStatus);
                        resultListener.onPayFailed();//取消支付回调
                    }

                }
                // Runs for every PAY_RESULT_MESSAGE, including one with a null result map. It does
                // not wait for the asynchronous validateReceipt started above, whose callbacks
                // report separately.
                uiAction.finishPayment();
            }

        }
    };

}
