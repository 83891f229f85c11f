/*
 * Each lifecycle method takes the Activity, so an implementation need not keep a reference to it,
 * and onActivityResult passes the request code, result code and data on unchanged. PaymentUIAction
 * lets the flow ask its host to end through finishPayment.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * One channel's payment flow, driven by the lifecycle of the screen that hosts it.
 */
public interface PaymentAction {
    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onActivityDestroy(Activity activity);

    /**
     * Asks the server for this payment's parameters and then pays with them.
     */
    void onPaymentParamsFetch();

    /**
     * The host of a flow: told when the flow is over.
     */
    interface PaymentUIAction {
        void finishPayment();
    }
}
