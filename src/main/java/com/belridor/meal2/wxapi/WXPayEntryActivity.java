/*
 * Lives only long enough to pass one result. handleIntent dispatches the WeChat intent to onResp,
 * which reads the callback that WeChatPayManager holds, and then the activity finishes at once.
 */
package com.belridor.meal2.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The screen the WeChat app hands a payment's result to (WeChat starts <package>.wxapi.
 * WXPayEntryActivity): the result goes on to the WeChat payment in progress.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeChatPayManager.APP_ID, false).handleIntent(getIntent(), this);
        // Finishing right away keeps this screen from staying on top of the game.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatPayManager.WeChatPayCallback callback = WeChatPayManager.getInstance().weChatPayCallback;
        // With no payment waiting, the result is dropped.
        if (callback == null) {
            return;
        }
        // In the WeChat SDK, errCode 0 means success and -2 means the user cancelled. Every other
        // code is a failure and passes errStr along, which may be empty.
        if (resp.errCode == 0) {
            callback.onWeChatPaySuccess();
        } else if (resp.errCode == -2) {
            callback.onWeChatPayCancel();
        } else {
            callback.onWeChatPayFailure(resp.errStr);
        }
    }
}
