/*
 * Plain holder for a parsed server reply; it has no setters, so a JSON converter fills its fields,
 * and data stays unparsed for callers.
 */
package com.branelin.sdk.network.retrofit2.sdk;

/**
 * A server answer: its state, and its data as a JSON string.
 */
public class SDKServerRespone {
    private SDKServerResponeState state;
    private String data;

    public SDKServerResponeState getState() {
        return state;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{state=" + state + ", data=" + data + "}";
    }
}
