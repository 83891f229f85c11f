/*
 * Stand-in for the WeChat open SDK's answer to a request: 0 done, -2 cancelled by the user, other
 * codes failed.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
