/*
 * Stand-in for the WeChat open SDK's handler of the answers the WeChat app hands back.
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
