/*
 * Exposes a single method to page JavaScript that switches to the main thread and asks the owning
 * callback to push SDK info back into the page, so page script only triggers the send and receives
 * the data through a separate JS call.
 */
package com.branelin.sdk.customer;

import android.webkit.JavascriptInterface;

import util.ThreadUtils;

/**
 * JS调用Android
 * <p>
 * 1.所有与JS交互的方法必须声明@JavascriptInterface注解
 * 2.WebView中JS默认为在子线程中调用Java方法
 * 3.JS调用Java方法参数不支持Map和Object类型
 */

public class CSerJSToAndroid {
    
    private CSerInternalCallback internalCallback;
    
    public CSerJSToAndroid(CSerInternalCallback callback) {
        this.internalCallback = callback;
    }
    
    @JavascriptInterface
    public void getSDKInfo() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                internalCallback.sendSDKInfo();
            }
        });
    }
}
