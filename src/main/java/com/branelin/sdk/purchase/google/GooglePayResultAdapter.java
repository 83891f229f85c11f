/*
 * Both Google result hooks get empty bodies, so a subclass overrides only the one it needs, each
 * receiving an int code.
 */
package com.branelin.sdk.purchase.google;

import com.branelin.core.info.BranelinSDKError;

/**
 * A Google pay result listener that ignores what it does not override.
 */
public abstract class GooglePayResultAdapter implements GooglePayManager.OnGooglePayResultListener {
    @Override
    public void onPaymentResult(int code) {
    }

    @Override
    public void onPaymentError(int code, BranelinSDKError error) {
    }
}
