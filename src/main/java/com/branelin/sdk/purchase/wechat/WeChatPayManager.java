/*
 * Process-wide singleton entry point for WeChat payments. pay() launches WeChatPayActivity for a
 * new order, and resumePendingPayment() runs a WeChatNativePayment directly on the caller's
 * Activity to recheck a cached receipt. It also holds state shared with the payment flow: the
 * static APP_ID set before each WeChat request and the weChatPayCallback that the active payment
 * registers for WeChat results.
 */
package com.branelin.sdk.purchase.wechat;

import android.app.Activity;
import android.content.Context;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 微信支付管理类，帮助完成微信支付的功能
 */

public class WeChatPayManager {

    /**
     * 支付流程的管理类
     */
    private WeChatNativePayment nativePayment;
    /**
     * Stays empty until a payment's parameters are fetched and buyInventory copies their app id
     * here.
     */
    public static String APP_ID = "";
    /**
     * 微信支付的回调
     */
    public WeChatPayCallback weChatPayCallback;

    /**
     * 返回调用单例的方法
     */
    public static WeChatPayManager getInstance() {
        // The holder class is initialised on first access, so the instance is created lazily and
        // once, under the JVM's class-init locking.
        return Instance.instance;
    }

    /**
     * 单例类
     */
    public static class Instance {
        static WeChatPayManager instance = new WeChatPayManager();
    }

    private WeChatPayManager() {}


    /**
     * 校验先前未完成的微信票据
     */
    public void resumePendingPayment(final Context context, OnWeChatPayResultListener listener) {
        // No activity is launched here; context must be an Activity, and finishPayment() only forwards
        // onActivityDestroy, which does nothing, so the caller's Activity is never finished.
        nativePayment = new WeChatNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void finishPayment() {
                // nativePayment is read when this runs, and it is already assigned because the
                // assignment finishes before onActivityCreate, which may call this at once when
                // nothing is cached.
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        nativePayment.onActivityCreate((Activity) context, null);
    }

    /**
     * 发起支付
     */
    public void pay(Context context, BranelinPayInfo info, OnWeChatPayResultListener listener) {
        // isFromInit false makes the payment fetch parameters and send a WeChat request after
        // replaying any cached receipts.
        WeChatPayActivity.start(context, info, false, listener);
    }

    /**
     * 微信支付结果回调
     */
    public interface WeChatPayCallback extends IPublic {

        /** 微信支付成功 **/
        void onWeChatPaySuccess();

        /** 微信支付失败 **/
        void onWeChatPayFailure(String msg);

        /** 微信取消 **/
        void onWeChatPayCancel();


    }

    /**
     * 让SDK获取到微信支付回调
     */
    public interface OnWeChatPayResultListener {
        /** 参数拉取错误 **/
        void onParamsFetchError(BranelinSDKError error);

        /** 启动支付发生错误，SDK内部异常 */
        void onPayStartError(BranelinSDKError error);

        /** 支付失败 */
        void onPayFailure();

        /** 校验成功 */
        void onValidateSuccess();

        /** 校验失败 */
        void onValidateFailure();
    }



}
