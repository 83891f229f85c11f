/*
 * Stand-in for the WeChat open SDK's API object.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(PayReq req);

    /** Reads the WeChat app's answer from the Intent it started the app's entry screen with. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
