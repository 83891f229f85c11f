/*
 * Hosts one GoogleNativePayment session in an activity that shows a loading layout and ignores the
 * back key. The static entry points store the caller's listener in a static field and start the
 * activity with flags as Intent extras. onCreate then builds a purchase or restore session from
 * those extras, and each lifecycle callback is forwarded to it. The session closes the screen
 * through finishPayment.
 */
package com.branelin.sdk.purchase.google;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.sdk.R;
import com.branelin.sdk.base.BaseMaskActivity;
import com.branelin.sdk.purchase.func.PaymentAction;
import com.branelin.sdk.purchase.func.BranelinPayInfo;

/**
 * 谷歌支付的透明代理页面
 */
public class GooglePayActivity extends BaseMaskActivity implements PaymentAction.PaymentUIAction {
    /**
     * Static because listener objects are not passed through Intent extras. A later start call
     * overwrites the stored listener.
     */
    private static GooglePayManager.OnGooglePayResultListener payResultListener;
    private static GooglePayManager.OnRestoreSubsResultListener restoreSubsListener;
    private PaymentAction paymentAction;
    private static final String EXTRA_IS_FROM_INIT = "isFromInit";
    private static final String EXTRA_IS_IN_APP = "isInApp";
    /**
     * When true, onCreate builds the restore session and ignores the other extras.
     */
    private static final String EXTRA_RETURN_SUBS = "returnSubs";

    public static void startPayment(Context context, BranelinPayInfo payInfo, boolean isInApp, boolean isFromInit, GooglePayManager.OnGooglePayResultListener payResultListener) {
        GooglePayActivity.payResultListener = payResultListener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(EXTRA_IS_FROM_INIT, isFromInit);
        intent.putExtra(EXTRA_IS_IN_APP, isInApp);
        intent.putExtra("payInfo", payInfo);
        context.startActivity(intent);
    }

    public static void startRestoreSubs(Context context, GooglePayManager.OnRestoreSubsResultListener restoreSubsListener) {
        GooglePayActivity.restoreSubsListener = restoreSubsListener;
        Intent intent = new Intent(context, GooglePayActivity.class);
        intent.putExtra(EXTRA_RETURN_SUBS, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            BranelinPayInfo payInfo = intent.getParcelableExtra("payInfo");
            boolean isFromInit = intent.getBooleanExtra(EXTRA_IS_FROM_INIT, false);
            boolean isInApp = intent.getBooleanExtra(EXTRA_IS_IN_APP, false);
            boolean returnSubs = intent.getBooleanExtra(EXTRA_RETURN_SUBS, false);

            if (!returnSubs) {
                // Purchase or init session, built from the parcelled pay info and the two flags.
                paymentAction = new GoogleNativePayment(payInfo, isInApp, this, isFromInit, payResultListener);
            } else {
                paymentAction = new GoogleNativePayment(this, restoreSubsListener);
            }

            // Started right away, so that billing setup runs while the screen is being created.
            paymentAction.onActivityCreate(this, savedInstanceState);
            BranelinSDKEvents.logSDKInfo("GooglePayActivityCreated", new BranelinSDKModuleInfo("sdk", "purchase"));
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
        // The billing helper matches the request code, so the result is passed on unchanged.
        paymentAction.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        paymentAction.onActivityDestroy(this);
    }

    @Override
    public void finishPayment() {
        // Cleared so the finished session's listener is not kept by the static field after the
        // screen closes.
        GooglePayActivity.payResultListener = null;
        finish();
    }

    /**
     * Back does nothing, so the screen can only close through finishPayment, once the session has
     * reached an outcome.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
