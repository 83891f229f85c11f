/*
 * Checks a payment receipt with the SDK payment server, sending transactionId under the key
 * order_number, and reports the result to a listener. validate keeps the listener and starts
 * requestValidation, which asks buildRequestBody for a signed JSON body and enqueues it via
 * SDKRetrofitHelper with a callback. A server state of 1022 makes requestValidation repeat on the
 * main thread after 15 seconds, up to two times per instance through the shared retryCount.
 * Results arrive as onSuccess or as onError carrying 10012, 10013, 10014 or 10045.
 */
package com.branelin.sdk.commond.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.network.UrlManager;
import retrofit2.Call;
import retrofit2.Response;
import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerResponeState;
import com.branelin.sdk.network.routers.ValidateVivoPayReceiptRequest;

import org.json.JSONObject;

import r.RequestParamProvider;

import util.Logger;
import util.StringUtils;
import util.RequestSigner;

/**
 * Keeps listener and retryCount as instance state, so one instance serves one validation at a
 * time; a second validate replaces the listener for callbacks still pending.
 */
public class CmdValidateVivoPayReceipt {

    //验证票据
    private ValidateVivoPayReceiptListener listener;
    //重试次数
    private int retryCount;


    public void validate(ValidateVivoPayReceiptListener l, final String paymentId, final String transactionId) {

        // Set first, since buildRequestBody returns null and no request goes out while listener is
        // null.
        listener = l;

        requestValidation(paymentId, transactionId);
    }

    //请求网络
    private void requestValidation(final String paymentId, final String transactionId) {
        //要传送的数据
        String requestBody = buildRequestBody(paymentId, transactionId);
        // Empty means either a null listener or an error already reported by buildRequestBody, so
        // returning sends nothing.
        if (StringUtils.isEmpty(requestBody)) {
            return;
        }
        // SDKRetrofitHelper receives the call, the RetryCallback and the limit 2; its retries are
        // distinct from the 1022 loop in onResponse.
        SDKRetrofitHelper.getInstance().enqueue(UrlManager.getPaymentRetrofit().create(ValidateVivoPayReceiptRequest.class).validateReceipt(RequestParamProvider.getInstance().getParams(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // The same 15000 ms delay is returned for every retryCount.
                return 15000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int totalFailedTimes) {

                // Logging only; the listener is not told here.
                Logger.e("验证票据网络问题");
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {

                // 2xx replies are split by the body's state.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else if (isRetryableState(response.body().getState())) {
                        Logger.e("SDK验证票据返回1022，重试");
                        // retryCount 0 and 1 each allow one more attempt; at 2 the 1022 reply
                        // turns into 10014, giving at most three server answers on this path. The
                        // count is not reset between validate calls.
                        if (retryCount < 2) {
                            retryCount++;
                            // The delayed run rebuilds the body, so the timestamp and signature
                            // are regenerated for each attempt.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestValidation(paymentId, transactionId);
                                }
                            }, 15 * 1000);
                        } else {
                            if (listener != null) {
                                listener.onError(BranelinSDKError.newBuilder(10014)
                                        .setErrorName("validateVivoPayReceiptNetworkError")
                                        .setResponseStatus(response.code())
                                        .setDetail(response.body() == null ? "" : response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        // States other than success and 1022 end as 10014 with the HTTP code and
                        // body text.
                        if (listener != null) {
                            listener.onError(BranelinSDKError.newBuilder(10014)
                                    .setErrorName("validateVivoPayReceiptNetworkError")
                                    .setResponseStatus(response.code())
                                    .setDetail(response.body() == null ? "" : response.body().toString())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    // Non-2xx status: 10013, with the body's text or an empty detail when there is
                    // no body.
                    if (listener != null) {
                        listener.onError(BranelinSDKError.newBuilder(10013)
                                .setErrorName("validateVivoPayReceiptNetworkError")
                                .setResponseStatus(response.code())
                                .setDetail(response.body() == null ? "" : response.body().toString())
                                .setDomain("SDKErrorDomainSDKServer")
                                .build());
                    }
                }

            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                t.printStackTrace();
                if (listener != null) {
                    // Transport failure: 10012 with the Throwable attached as cause.
                    listener.onError(BranelinSDKError.newBuilder(10012)
                            .setErrorName("validateVivoPayReceiptNetworkError")
                            .setCause(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }
        }, 2);
    }

    //json格式转换
    private String buildRequestBody(String paymentId, String transactionId) {

        // Null is returned when listener is null or anything below throws.
        String requestBody = null;

        if (listener != null) {
            try {
                JSONObject jsonObject = new JSONObject();

                // The transaction id goes under order_number here, not transaction_id.
                jsonObject.put("order_number", transactionId);
                jsonObject.put("payment_id", paymentId);
                // Whole seconds: 98765432 ms gives 98765 after integer division.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

                // Runs once all three fields are in place, so the signer gets the complete object.
                RequestSigner.sign(jsonObject);

                requestBody = jsonObject.toString();

                // Reported here, then returned; requestValidation sees it empty and stops.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onError(BranelinSDKError.newBuilder(10045)
                            .setErrorName("validateVivoPayReceiptNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }

            } catch (Exception e) {
                // Any exception from building, signing or toString becomes 10045, and requestBody
                // remains null.
                listener.onError(BranelinSDKError.newBuilder(10045)
                        .setErrorName("validateVivoPayReceiptNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        return requestBody;
    }

    private boolean isRetryableState(SDKServerResponeState responeState) {
        // A null state is never retryable, so it falls through to the 10014 branch.
        if (responeState == null) {
            return false;
        }
        return responeState.getCode() == 1022;
    }

    public interface ValidateVivoPayReceiptListener {
        /**
         * Fired only for a 2xx reply with a success state.
         */
        void onSuccess();

        /**
         * Gets every failure code with the HTTP status and detail, or the cause, when known.
         */
        void onError(BranelinSDKError err);
    }
}
