/*
 * Validates a payment receipt against the SDK payment server and hands the result to a listener.
 * validate records the listener and calls requestValidation, which builds a signed JSON body in
 * buildRequestBody, creates the call, and enqueues it with SDKRetrofitHelper. When the reply state
 * is 1022 (isRetryableState), requestValidation is posted to the main thread 15 seconds later, at
 * most two times per instance, counted by retryCount. The listener then gets onSuccess, or onError
 * with 10012 for transport failure, 10013 for a non-2xx status, 10014 for a non-success state, or
 * 10045 when no body could be built.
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
import com.branelin.sdk.network.routers.ValidateWeChatPayReceiptRequest;

import org.json.JSONObject;

import r.RequestParamProvider;

import util.Logger;
import util.StringUtils;
import util.RequestSigner;

//执行指令的类
public class CmdValidateWeChatReceipt {
    //验证微信票据的监听
    private ValidateWeChatPayReceiptListener listener;
    //重试次数
    private int retryCount;

    public void validate(ValidateWeChatPayReceiptListener l, final String paymentId, final String transactionId) {

        // Has to be set before the body is built, because buildRequestBody yields nothing without
        // a listener; callbacks also read this field at the moment they run.
        listener = l;

        requestValidation(paymentId, transactionId);
    }

    //请求网络
    private void requestValidation(final String paymentId, final String transactionId) {
        //要传送的数据
        String requestBody = buildRequestBody(paymentId, transactionId);
        //判断requestBody是否为空
        if (StringUtils.isEmpty(requestBody)) {
            // Either the listener is null or buildRequestBody has already sent a 10045 error, so
            // no request is made.
            return;
        }

        // A new Call is created on every pass, including the delayed 1022 re-requests.
        Call<SDKServerRespone> sdkServerResponeCall = UrlManager.getPaymentRetrofit().create(ValidateWeChatPayReceiptRequest.class).validateReceipt(RequestParamProvider.getInstance().getParams(), requestBody);

        // The limit 2 and the RetryCallback belong to SDKRetrofitHelper; its retries are
        // independent of the retryCount loop driven by state 1022.
        SDKRetrofitHelper.getInstance().enqueue(sdkServerResponeCall, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // 15000 ms, the same for every retry number.
                return 15000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int totalFailedTimes) {
                // Logs without notifying the listener.
                Logger.e("验证票据网络问题");
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {

                // A 2xx reply is judged by the body's state.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else if (isRetryableState(response.body().getState())) {
                        //重试时状态码为1022
                        Logger.e("SDK验证票据返回1022，重试");
                        // Attempts are allowed while retryCount is 0 or 1; the third 1022 reply,
                        // at retryCount 2, becomes 10014. Because retryCount is never cleared, a
                        // later validate on this instance inherits the count.
                        if (retryCount < 2) {
                            retryCount++;
                            // Running requestValidation again rebuilds and re-signs the body with
                            // a new timestamp on the main thread.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestValidation(paymentId, transactionId);
                                }
                            }, 15 * 1000);
                        } else {
                            if (listener != null) {
                                listener.onError(BranelinSDKError.newBuilder(10014)
                                        .setErrorName("validateWeChatPayReceiptNetworkError")
                                        .setResponseStatus(response.code())
                                        .setDetail(response.body() == null ? "" : response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        // Neither success nor 1022: reported as 10014 with the HTTP code and body
                        // text.
                        if (listener != null) {
                            listener.onError(BranelinSDKError.newBuilder(10014)
                                    .setErrorName("validateWeChatPayReceiptNetworkError")
                                    .setResponseStatus(response.code())
                                    .setDetail(response.body() == null ? "" : response.body().toString())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    // Non-2xx status: 10013, detail being the body's text or empty without a body.
                    if (listener != null) {
                        listener.onError(BranelinSDKError.newBuilder(10013)
                                .setErrorName("validateWeChatPayReceiptNetworkError")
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
                    // The failure Throwable becomes the cause of a 10012 error.
                    listener.onError(BranelinSDKError.newBuilder(10012)
                            .setErrorName("validateWeChatPayReceiptNetworkError")
                            .setCause(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }
        }, 2);
    }

    //json格式转换
    private String buildRequestBody(String paymentId, String transactionId) {

        // Remains null if listener is null or a step throws; the caller then stops.
        String requestBody = null;

        if (listener != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("transaction_id", transactionId);
                jsonObject.put("payment_id", paymentId);
                // Integer division turns 12345678 ms into 12345 seconds.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

                // Signing after the three puts means the signer sees the whole object; toString
                // comes after, so the body text includes whatever sign adds.
                RequestSigner.sign(jsonObject);
                requestBody = jsonObject.toString();

                // Reported, then returned as is; requestValidation stops on the empty value.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onError(BranelinSDKError.newBuilder(10045)
                            .setErrorName("validateWeChatPayReceiptNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }
            } catch (Exception e) {
                // An exception from put, sign or toString is reported as 10045 with requestBody
                // still null.
                listener.onError(BranelinSDKError.newBuilder(10045)
                        .setErrorName("validateWeChatPayReceiptNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());

            }
        }
        return requestBody;
    }


    //重试
    private boolean isRetryableState(SDKServerResponeState responeState) {
        // A missing state never counts as 1022.
        if (responeState == null) {
            return false;
        }
        return responeState.getCode() == 1022;
    }


    public interface ValidateWeChatPayReceiptListener {
        /**
         * Called only after a 2xx reply whose state counts as success.
         */
        void onSuccess();

        /**
         * Called for each failure with the error code and, when available, HTTP status and detail
         * or the cause.
         */
        void onError(BranelinSDKError err);
    }
}
