/*
 * Empty bodies for the four vivo hooks (validate success, validate failure, pay failure and
 * error), so a subclass overrides only what it handles.
 */
package com.branelin.sdk.purchase.vivo;

import com.branelin.core.info.BranelinSDKError;

/**
 * A vivo pay result listener that ignores what it does not override.
 */
public abstract class VivoPayResultAdapter implements VivoPayManager.OnVivoPayResultListener {
    @Override
    public void onValidateSuccess() {
    }

    @Override
    public void onValidateFailed() {
    }

    @Override
    public void onPayFailed() {
    }

    @Override
    public void onError(BranelinSDKError error) {
    }
}
