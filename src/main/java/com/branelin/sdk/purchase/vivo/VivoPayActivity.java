/*
 * Hosts a VIVO payment or receipt re-check as a title-less loading page that keeps the display on.
 * start records the listener in a static field and passes the pay info and the init flag as Intent
 * extras. onCreate reads them, builds VivoNativePayment and forwards each lifecycle call to it.
 * The payment object calls finishPayment when it ends, which clears the static listener and closes
 * the page.
 */
package com.branelin.sdk.purchase.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

public class VivoPayActivity extends Activity implements PaymentAction.PaymentUIAction{

    /**
     * Extra key for the init flag; a missing extra reads as false, which means a normal payment.
     */
    private static final String EXTRA_IS_FROM_INIT = "isFromInit";


    private PaymentAction nativePayment;

    /**
     * Carries the listener from start to onCreate because it cannot go in the Intent; only the
     * latest start call's listener is kept.
     */
    private static VivoPayManager.OnVivoPayResultListener pendingResultListener;

    public static void start(Context activity,
                             BranelinPayInfo payInfo,
                             boolean isFromInit,
                             VivoPayManager.OnVivoPayResultListener listener){
        pendingResultListener = listener;
        Intent intent = new Intent(activity, VivoPayActivity.class);
        // NEW_TASK is needed when the given Context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IS_FROM_INIT, isFromInit);
        // payInfo is null when the page is started by payFromInit.
        intent.putExtra("payInfo", payInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.branelin_activity_loading_view);
        Intent intent = getIntent();
        if(intent != null) {
            boolean isFromInit = intent.getBooleanExtra(EXTRA_IS_FROM_INIT, false);
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            // The listener is copied here, so clearing the static field in finishPayment does not
            // stop this flow's later callbacks.
            nativePayment = new VivoNativePayment(payInfo, this, isFromInit, pendingResultListener);
            nativePayment.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo(
                    "OppoPayActivityCreated",
                    new BranelinSDKModuleInfo(
                            "sdk",
                            "purchase"
                    )
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after the framework call; VivoNativePayment does nothing in these hooks.
        nativePayment.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativePayment.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        nativePayment.onActivityDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        nativePayment.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Called by the payment object when its flow ends. It can run twice in one payment: once from
     * the pay callback and again if the following validation fails.
     */
    @Override
    public void finishPayment() {
        // 清空支付回调
        pendingResultListener = null;
        finish();
    }
}
