/*
 * Entry point for OPPO payments. It is a singleton held in the nested Instance class, and its pay
 * method only launches OppoPayActivity, which runs the flow and reports through
 * OnOppoPayResultListener.
 */
package com.branelin.sdk.purchase.oppo;

import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * OPPO 支付渠道管理类
 */
public class OppoPayManager {

    public static String userId = "";

    private OppoPayManager() {
    }

    /**
     * 返回单例
     */
    public static OppoPayManager getInstance() {
        return Instance.instance;
    }

    /**
     * 支付
     * @param activity 启动页面
     * @param payInfo 支付信息
     * @param listener 支付结果回调监听
     */
    public void pay(Context activity,
                    BranelinPayInfo payInfo,
                    OnOppoPayResultListener listener) {
        // Returns at once; the outcome arrives later on the listener, after the activity's server
        // fetch and SDK payment.
        OppoPayActivity.start(activity, payInfo, listener);
    }

    public static class Instance {
        static OppoPayManager instance = new OppoPayManager();
    }

    /**
     * OPPO支付结果回调
     */
    public interface OnOppoPayResultListener{
        void onPaySuccess();
        void onPayFailed();
        void onPayError(BranelinSDKError branelinSDKError);
    }

}
