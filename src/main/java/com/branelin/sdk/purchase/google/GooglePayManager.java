/*
 * Entry point for Google payments. A holder-class singleton either runs a background inventory
 * check against an Activity (init) or opens GooglePayActivity for a purchase or a subscription
 * restore. Codes 100 to 107 are what sessions report through OnGooglePayResultListener: 105 and
 * 106 through onPaymentResult, the rest through onPaymentError.
 */
package com.branelin.sdk.purchase.google;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 谷歌支付模块
 */
public class GooglePayManager {
    //支付流程完生命周期调用的OnGooglePayResultListener的结果码
    //失败：100 (setUp) 101（获取支付参数） 102（查询库存信息） 103（发起购买失败即ActivityResult执行超时） 104（验证票据失败）
    //成功：105（验证票据成功）106（购买成功）
    public static final int CODE_SETUP_FAILED = 100;
    public static final int CODE_PAYMENT_PARAMS_FAILED = 101;
    public static final int CODE_INVENTORY_FAILED = 102;
    public static final int CODE_PURCHASE_FAILED = 103;
    public static final int CODE_VALIDATION_FAILED = 104;
    public static final int CODE_VALIDATION_SUCCESS = 105;
    public static final int CODE_PURCHASE_SUCCESS = 106;
    /**
     * Sent when the billing result is -1005, together with a client-domain error.
     */
    public static final int CODE_USER_CANCELLED = 107;

    public interface OnGooglePayResultListener {
        //支付成功的结果变化
        void onPaymentResult(int code);

        //支付失败的结果变化
        void onPaymentError(int code, BranelinSDKError error);
    }

    public interface OnRestoreSubsResultListener {
        void onRestoreSuccess();

        void onRestoreError(BranelinSDKError error);
    }

    public static class Instance {
        /**
         * Created when Instance is first loaded, which happens on the first getInstance call; the
         * JVM makes that class initialization lazy and thread-safe.
         */
        static GooglePayManager INSTANCE = new GooglePayManager();
    }

    private GoogleNativePayment nativePayment;

    private GooglePayManager() {
    }


    public static GooglePayManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Runs the session without a screen. context must be an Activity, or the casts throw
     * ClassCastException. finishPayment disposes the helper instead of closing an activity.
     * isFromInit makes the session validate every owned item, with validation failures only
     * logged.
     */
    public void init(final Context context, OnGooglePayResultListener payResultListener) {
        nativePayment = new GoogleNativePayment(null, true, new PaymentAction.PaymentUIAction() {
            @Override
            public void finishPayment() {
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, payResultListener);
        nativePayment.onActivityCreate((Activity) context, null);
    }

    public void startPurchase(Context context, BranelinPayInfo payInfo, boolean isInApp, OnGooglePayResultListener payResultListener) {
        // isFromInit is false here, so the session queries and buys this item and reports the
        // outcome.
        GooglePayActivity.startPayment(context, payInfo, isInApp, false, payResultListener);
    }

    public void restoreSubscriptions(Context context, OnRestoreSubsResultListener resultListener) {
        GooglePayActivity.startRestoreSubs(context, resultListener);
    }
}
