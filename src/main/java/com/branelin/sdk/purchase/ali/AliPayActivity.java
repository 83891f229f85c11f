/*
 * Hosts one Alipay payment inside a loading-view activity. start stores the listener in a static
 * field and passes the init flag and payInfo through the Intent. onCreate builds an
 * AliNativePayment with this activity as its PaymentUIAction, and each lifecycle callback is
 * forwarded to that payment. The payment closes the screen by calling finishPayment.
 */
package com.branelin.sdk.purchase.ali;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.EnvUtils;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

import util.Logger;

//透明界面专用于封装数据以调用NativePayment
public class AliPayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {
    private static final String EXTRA_FROM_INIT = "isFromInit";
    /**
     * Static because the listener cannot travel in the Intent. start sets it and finishPayment clears it,
     * so a second start before finishPayment replaces the first listener.
     */
    private static AliPayManager.OnAliPayResultListener resultListener;

    private PaymentAction paymentAction;


    public static void start(Context context, BranelinPayInfo payInfo, boolean isFromInit, AliPayManager.OnAliPayResultListener listener) {
        resultListener = listener;
        Intent intent = new Intent(context, AliPayActivity.class);
        intent.putExtra(EXTRA_FROM_INIT, isFromInit);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("AliPay---Env = " + EnvUtils.geEnv());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            boolean isFromInit = intent.getBooleanExtra(EXTRA_FROM_INIT, false);
            // payInfo arrives as a Parcelable extra, so BranelinPayInfo must implement Parcelable.
            // The listener is taken from the static field that start set.
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            paymentAction = new AliNativePayment(payInfo, this, isFromInit, resultListener);
            paymentAction.onActivityCreate(this, savedInstanceState);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.branelin_activity_loading_view;
    }


    @Override
    protected void onResume() {
        super.onResume();
        paymentAction.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paymentAction.onActivityPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        paymentAction.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentAction.onActivityDestroy(this);
    }


    @Override
    public void finishPayment() {
        // Clearing the static field here means any AliNativePayment created after this point gets
        // a null listener unless start runs again.
        resultListener = null;
        finish();
    }
}
