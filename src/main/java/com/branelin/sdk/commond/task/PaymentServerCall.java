/*
 * Shared plumbing for payment-service calls: body builds the signed JSON text a request sends, and
 * enqueue runs the call through SDKRetrofitHelper with retries. enqueue sorts each outcome into
 * onData or onError. errorName tags every error, so the caller that failed can be told apart. JSON
 * and Gson parse errors thrown from onData are caught here, so Result implementations may let them
 * escape.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import util.Logger;
import util.RequestSigner;

/**
 * Sends one payment request with the SDK's resends: the answer's data goes to the Result; a
 * refused call (10012), an HTTP error (10013), a failing state (10014) or data that does not read
 * (10015) go to its onError.
 */
public class PaymentServerCall {
    public interface Result {
        void onData(String data) throws JSONException;

        void onError(BranelinSDKError error);
    }

    /**
     * A signed JSON body of the given keys and values and the request time in seconds.
     */
    public static String body(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException on the
            // last key, and a non-String key throws ClassCastException; for example,
            // body("sdk_order_id", id) puts one pair.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            // Whole seconds: for example, 5999 ms becomes 5. It is put after the pairs, so a
            // caller's own "timestamp" key is overwritten.
            json.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            // A failed put is only logged, and the body is still signed and sent with whatever
            // fields made it in.
            Logger.e(e);
        }
        // Signed last, once every field including the timestamp is in place.
        RequestSigner.sign(json);
        return json.toString();
    }

    public static void enqueue(Call<SDKServerRespone> call, final String errorName, final Result result) {
        SDKRetrofitHelper.getInstance().enqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                SDKServerRespone body = response.body();
                // Error 10013 covers both a non-2xx status and a missing body, and it carries the
                // HTTP code.
                if (!response.isSuccessful() || body == null) {
                    result.onError(BranelinSDKError.newBuilder(10013).setErrorName(errorName)
                            .setResponseStatus(response.code()).setDomain("SDKErrorDomainSDKServer").build());
                } else if (!SDKRetrofitHelper.isSucceedState(body.getState())) {
                    BranelinSDKError.Builder error = BranelinSDKError.newBuilder(10014).setErrorName(errorName)
                            .setDetail(body.toString()).setDomain("SDKErrorDomainSDKServer");
                    // The server's code and message are copied only when a state object exists;
                    // the whole body text is always in the detail.
                    if (body.getState() != null) {
                        error.setServerCode(body.getState().getCode()).setServerMessage(body.getState().getMessage());
                    }
                    result.onError(error.build());
                } else {
                    try {
                        result.onData(body.getData());
                    } catch (JSONException | JsonParseException e) {
                        result.onError(BranelinSDKError.newBuilder(10015).setErrorName(errorName)
                                .setCause(e).setDomain("SDKErrorDomainSDKClient").build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                result.onError(BranelinSDKError.newBuilder(10012).setErrorName(errorName)
                        .setCause(t).setDomain("SDKErrorDomainSDKServer").build());
            }

            @Override
            public long onRetryDelay(int triedTimes) {
                // A fixed 2000 ms between attempts, whatever triedTimes is.
                return 2000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int triedTimes) {
                // A failed attempt is only logged; this hook calls no Result method.
                Logger.e(errorName + " attempt " + triedTimes + ": " + t);
            }
        }, 2);
    }
}
