/*
 * Resends through a single anonymous Callback that keeps its own attempt count. Each transport
 * failure raises the count, and the same callback is enqueued again on a clone, scheduled through
 * ThreadUtils after the delay the caller's RetryCallback returns. Callers share one instance from
 * getInstance, and isSucceedState reads the state code the server sends.
 */
package com.branelin.sdk.network.retrofit2.sdk;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.ThreadUtils;

/**
 * Sends calls with retries: a call that fails to reach the server is reported to onRetryFailure,
 * sent again as a clone after onRetryDelay, and only once retryTimes resends have failed too does
 * onFailure run. A response, whatever its status, goes to onResponse.
 */
public class SDKRetrofitHelper {
    /**
     * The state code of a request the server accepted.
     */
    public static final int SUCCEED_CODE = 0;

    private static final SDKRetrofitHelper instance = new SDKRetrofitHelper();

    public static SDKRetrofitHelper getInstance() {
        return instance;
    }

    /**
     * A null state counts as a failure, so a reply that has no state object never passes.
     */
    public static boolean isSucceedState(SDKServerResponeState state) {
        return state != null && state.getCode() == SUCCEED_CODE;
    }

    public <T> void enqueue(Call<T> call, final RetryCallback<T> callback, final int retryTimes) {
        call.enqueue(new Callback<T>() {
            // Every resend shares this count, because each clone is enqueued with this same
            // callback object.
            int triedTimes = 0;

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }

            @Override
            public void onFailure(final Call<T> call, Throwable t) {
                triedTimes++;
                // With retryTimes 2, failures 1 and 2 are resent, and failure 3 makes triedTimes 3
                // > 2, which ends in onFailure; with retryTimes 0 the first error goes straight to
                // onFailure.
                if (triedTimes > retryTimes) {
                    callback.onFailure(call, t);
                    return;
                }
                callback.onRetryFailure(call, t, triedTimes);
                // Inside the Runnable, this would be the Runnable, so the callback is captured
                // first in order to enqueue it again.
                final Callback<T> self = this;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A Retrofit Call runs only once, so each resend uses a fresh clone of the
                        // call that just failed.
                        call.clone().enqueue(self);
                    }
                }, callback.onRetryDelay(triedTimes));
            }
        });
    }

    public interface RetryCallback<T> extends Callback<T> {
        /**
         * Milliseconds to wait before resend number triedTimes.
         */
        long onRetryDelay(int triedTimes);

        /**
         * Attempt number triedTimes failed and will be sent again.
         */
        void onRetryFailure(Call<T> call, Throwable t, int triedTimes);
    }
}
