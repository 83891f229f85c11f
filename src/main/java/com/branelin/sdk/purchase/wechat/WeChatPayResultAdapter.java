/*
 * Gives empty bodies to the WeChat pay listener's error, failure and validation callbacks, so a
 * subclass overrides only the outcomes it handles.
 */
package com.branelin.sdk.purchase.wechat;

import com.branelin.core.info.BranelinSDKError;

/**
 * A WeChat pay result listener that ignores what it does not override.
 */
public abstract class WeChatPayResultAdapter implements WeChatPayManager.OnWeChatPayResultListener {
    /**
     * Left empty, any of these outcomes that a subclass does not override is dropped without a
     * log.
     */
    @Override
    public void onParamsFetchError(BranelinSDKError error) {
    }

    @Override
    public void onPayStartError(BranelinSDKError error) {
    }

    @Override
    public void onPayFailure() {
    }

    @Override
    public void onValidateSuccess() {
    }

    @Override
    public void onValidateFailure() {
    }
}
