/*
 * Gives every Alipay result hook an empty body; as an abstract class it is meant to be subclassed
 * with only the needed hooks filled in.
 */
package com.branelin.sdk.purchase.ali;

import com.branelin.core.info.BranelinSDKError;

/**
 * An Alipay result listener that ignores what it does not override.
 */
public abstract class AliPayResultAdapter implements AliPayManager.OnAliPayResultListener {
    @Override
    public void onPaySuccess() {
    }

    @Override
    public void onValidateFailed() {
    }

    @Override
    public void onPayFailed() {
    }

    @Override
    public void onPayError(BranelinSDKError branelinSDKError) {
    }
}
