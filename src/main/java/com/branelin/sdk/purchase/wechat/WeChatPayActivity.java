/*
 * Loading-mask Activity that hosts a WeChatNativePayment. start() puts the listener in a static
 * field and passes the init flag and pay info as extras, and onCreate builds the payment from
 * them. Every lifecycle callback is then forwarded to that payment, and finishPayment() closes
 * this Activity.
 */
package com.branelin.sdk.purchase.wechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 微信支付的中间Activity
 */

public class WeChatPayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {

    private PaymentAction paymentAction;
    private static final String IS_FROM_INIT_EXTRA = "isFromInit";
    /**
     * Static because a listener cannot travel in the Intent; a second start() before the first
     * onCreate replaces it for both launches.
     */
    private static WeChatPayManager.OnWeChatPayResultListener resultListener;
    public static void start(Context context, BranelinPayInfo info, boolean isFromInit, WeChatPayManager.OnWeChatPayResultListener weChatPayResultListener) {
        resultListener = weChatPayResultListener;
        Intent intent = new Intent(context, WeChatPayActivity.class);
        intent.putExtra(IS_FROM_INIT_EXTRA, isFromInit);
        // Read back with getParcelableExtra, so BranelinPayInfo must be Parcelable.
        intent.putExtra("payInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to a normal payment when the extra is absent.
            boolean isFromInit = intent.getBooleanExtra(IS_FROM_INIT_EXTRA, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // This activity is the PaymentUIAction, so finishPayment() from the payment finishes it.
            paymentAction = new WeChatNativePayment(payInfo, this, isFromInit, resultListener);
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
        // Lets the payment close this page when the user returns from the WeChat app.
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
        finish();
    }
}
