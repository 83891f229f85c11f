/*
 * Read-only code and message pair from a reply's state; SDKRetrofitHelper.isSucceedState compares
 * the code with SUCCEED_CODE to judge a call.
 */
package com.branelin.sdk.network.retrofit2.sdk;

/**
 * The server's verdict on a request: a code and its message.
 */
public class SDKServerResponeState {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", message=" + message + "}";
    }
}
