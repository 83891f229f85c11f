/*
 * Single entry point for Alipay. init checks a stored receipt directly in the given Activity with
 * no screen, and pay opens AliPayActivity for a new payment. Both report through
 * OnAliPayResultListener.
 */
package com.branelin.sdk.purchase.ali;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class AliPayManager {
    private AliNativePayment nativePayment;

    /**
     * Holder class: the JVM creates the single instance the first time Instance is accessed.
     */
    public static class Instance {
        static AliPayManager instance = new AliPayManager();
    }

    private AliPayManager() {
    }

    public static AliPayManager getInstance() {
        return Instance.instance;
    }


    /**
     * context must be an Activity, since it is cast. Checks a leftover Alipay receipt with no UI;
     * finishPayment only reaches the empty onActivityDestroy.
     */
    public void init(final Context context, OnAliPayResultListener listener) {
        nativePayment = new AliNativePayment(null, new PaymentAction.PaymentUIAction() {
            @Override
            public void finishPayment() {
                // nativePayment is read only when finishPayment runs, which is after the
                // assignment below has completed, even when onActivityCreate finishes
                // synchronously.
                nativePayment.onActivityDestroy((Activity) context);
            }
        }, true, listener);
        nativePayment.onActivityCreate((Activity) context, null);
    }

    public void pay(final Context context, BranelinPayInfo payInfo, OnAliPayResultListener listener) {
        AliPayActivity.start(context, payInfo, false, listener);
    }


    /**
     * onPaySuccess follows a passed validation, onValidateFailed a rejected one, onPayFailed a
     * non-9000 Alipay status, and onPayError a failed parameter fetch.
     */
    public interface OnAliPayResultListener {
        void onPaySuccess();

        void onValidateFailed();

        void onPayFailed();

        void onPayError(BranelinSDKError branelinSDKError);
    }


}
