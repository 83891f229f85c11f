/*
 * Adds a separate cancel hook on top of onFinish for callers that need one.
 */
package com.branelin.sdk.permission.inteface;

/**
 * Lets a caller tell the settings dialog's cancel button apart from the other endings.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {
    void onCancel();
}
