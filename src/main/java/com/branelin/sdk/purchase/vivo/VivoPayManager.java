/*
 * Entry point for VIVO payments, held as a singleton in the nested Instance class. pay launches
 * VivoPayActivity to make a new purchase. payFromInit launches it with no pay info, only to
 * re-check a receipt stored after an earlier failed validation. Results come back through
 * OnVivoPayResultListener.
 */
package com.branelin.sdk.purchase.vivo;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * VIVO 支付渠道管理类
 */
public class VivoPayManager {

    /**
     * Passed to VivoPayInfo as the uid in VivoNativePayment.startPay, so it needs to be set before
     * pay is called.
     */
    public static String userId = "";

    private VivoPayManager() {
    }

    /**
     * 返回单例
     */
    public static VivoPayManager getInstance() {
        return Instance.instance;
    }

    /**
     * 初始化时验票
     * @param activity 启动页面
     * @param listener 支付结果回调监听
     */
    public void payFromInit(final Context activity,
                    final OnVivoPayResultListener listener){
        // If no receipt is stored, the activity closes at once and the listener receives no call.
        VivoPayActivity.start(activity, null, true, listener);
    }

    /**
     * @param activity 启动页面
     * @param payInfo 支付信息
     * @param listener 支付结果回调监听
     */
    public void pay(Context activity,
                    final BranelinPayInfo payInfo,
                    OnVivoPayResultListener listener) {
        VivoPayActivity.start(activity, payInfo, false, listener);
    }

    public static class Instance {
        static VivoPayManager instance = new VivoPayManager();
    }

    /**
     * VIVO支付结果回调
     */
    public interface OnVivoPayResultListener {
        /**
         * The validation callbacks fire only after the server check; a VIVO payment success alone
         * never reaches the listener.
         */
        void onValidateSuccess();
        void onValidateFailed();
        void onPayFailed();
        void onError(BranelinSDKError error);
    }

}
