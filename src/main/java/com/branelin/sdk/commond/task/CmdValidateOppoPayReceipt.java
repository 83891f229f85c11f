/*
 * Sends a signed receipt check for a payment to the SDK payment server and reports the outcome
 * through a listener. validate stores the listener and calls requestValidation, which gets a body
 * from buildRequestBody and enqueues the call through SDKRetrofitHelper. When the server answers
 * with state code 1022, as judged by isRetryableState, requestValidation runs again on the main
 * thread after 15 seconds, at most twice per instance. Outcomes reach the listener as onSuccess,
 * or as onError with 10012 for a transport failure, 10013 for a non-2xx status, 10014 for a
 * non-success server state and 10045 for a body that could not be built.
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

public class CmdValidateOppoPayReceipt {

    //验证票据
    private ValidateOppoPayReceiptListener listener;
    //重试次数
    private int retryCount;


    //验证票据   l-监听器
    public void validate(ValidateOppoPayReceiptListener l, final String paymentId, final String transactionId) {

        // Must be set before requestValidation, because buildRequestBody builds nothing while
        // listener is null, and every callback reads this field when it fires.
        listener = l;

        requestValidation(paymentId, transactionId);
    }

    //请求网络
    private void requestValidation(final String paymentId, final String transactionId) {
        //要传送的数据
        String requestBody = buildRequestBody(paymentId, transactionId);
        //判断requestBody是否为空
        if (StringUtils.isEmpty(requestBody)) {
            // An empty body was either already reported through onError by buildRequestBody or
            // came from a null listener; in both cases nothing is sent.
            return;
        }

        // The final argument 2 goes to SDKRetrofitHelper together with the RetryCallback; those
        // hooks are separate from the retryCount loop below, which reacts only to server state
        // 1022.
        SDKRetrofitHelper.getInstance().enqueue(UrlManager.getPaymentRetrofit().create(ValidateWeChatPayReceiptRequest.class).validateReceipt(RequestParamProvider.getInstance().getParams(), requestBody),
                new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public long onRetryDelay(int retryCount) {
                // A fixed 15000 ms wait, whatever retryCount the helper passes in.
                return 15000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int totalFailedTimes) {

                // Only logs; no listener method is called from here.
                Logger.e("验证票据网络问题");
            }

            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {

                // For a 2xx reply the body's state picks the branch: success, a 1022 re-request,
                // or a 10014 error.
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else if (isRetryableState(response.body().getState())) {
                        Logger.e("SDK验证票据返回1022，重试");
                        // With retryCount at 0 and then 1 a re-request is scheduled; the third
                        // 1022 reply, seen with retryCount at 2, becomes a 10014 error, so this
                        // path asks the server at most three times. retryCount is never reset, so
                        // a second validate on the same instance starts from the old count.
                        if (retryCount < 2) {
                            retryCount++;
                            // The re-request runs on the main looper and goes through
                            // buildRequestBody again, so it carries a fresh timestamp and
                            // signature rather than the old body.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestValidation(paymentId, transactionId);
                                }
                            }, 15 * 1000);
                        } else {
                            if (listener != null) {
                                listener.onError(BranelinSDKError.newBuilder(10014)
                                        .setErrorName("validateOppoPayReceiptNetworkError")
                                        .setResponseStatus(response.code())
                                        .setDetail(response.body() == null ? "" : response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer")
                                        .build());
                            }
                        }
                    } else {
                        // A state that is neither success nor 1022 ends here, with the HTTP code
                        // and the body text as detail.
                        if (listener != null) {
                            listener.onError(BranelinSDKError.newBuilder(10014)
                                    .setErrorName("validateOppoPayReceiptNetworkError")
                                    .setResponseStatus(response.code())
                                    .setDetail(response.body() == null ? "" : response.body().toString())
                                    .setDomain("SDKErrorDomainSDKServer")
                                    .build());
                        }
                    }
                } else {
                    // A non-2xx status gives 10013; the detail is the body's text, or empty when
                    // there is no body.
                    if (listener != null) {
                        listener.onError(BranelinSDKError.newBuilder(10013)
                                .setErrorName("validateOppoPayReceiptNetworkError")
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
                    // The Throwable is kept as the cause, so the listener sees the transport error
                    // itself.
                    listener.onError(BranelinSDKError.newBuilder(10012)
                            .setErrorName("validateOppoPayReceiptNetworkError")
                            .setCause(t)
                            .setDomain("SDKErrorDomainSDKServer")
                            .build());
                }
            }
        }, 2);
    }

    //json格式转换
    private String buildRequestBody(String paymentId, String transactionId) {

        // Stays null when listener is null or when building throws, and requestValidation treats
        // both as nothing to send.
        String requestBody = null;

        if (listener != null) {
            try {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("transaction_id", transactionId);
                jsonObject.put("payment_id", paymentId);
                // Seconds, not milliseconds: 12345678 ms becomes 12345 through integer division.
                jsonObject.put("timestamp", System.currentTimeMillis() / 1000);

                // Called after every field is put, so the object handed to the signer already
                // holds transaction_id, payment_id and timestamp.
                RequestSigner.sign(jsonObject);

                requestBody = jsonObject.toString();

                // The body is still returned after this report; being empty, it makes
                // requestValidation stop.
                if (TextUtils.isEmpty(requestBody)) {
                    listener.onError(BranelinSDKError.newBuilder(10045)
                            .setErrorName("validateOppoPayReceiptNetworkError")
                            .setCause(new Exception("requestBody is null"))
                            .setDomain("SDKErrorDomainSDKClient")
                            .build());
                }

            } catch (Exception e) {
                // A throw from put, sign or toString lands here; requestBody is still null, so the
                // caller sends nothing.
                listener.onError(BranelinSDKError.newBuilder(10045)
                        .setErrorName("validateOppoPayReceiptNetworkError")
                        .setCause(e)
                        .setDomain("SDKErrorDomainSDKClient")
                        .build());
            }
        }

        return requestBody;
    }

    //判断1022
    private boolean isRetryableState(SDKServerResponeState responeState) {
        // A missing state is never treated as retryable.
        if (responeState == null) {
            return false;
        }
        return responeState.getCode() == 1022;
    }

    //结果监听
    public interface ValidateOppoPayReceiptListener {
        /**
         * Called only after a 2xx reply whose state SDKRetrofitHelper judges as success.
         */
        void onSuccess();

        /**
         * Receives each failure; err carries the code and, where there is one, the HTTP status
         * with body detail or the cause.
         */
        void onError(BranelinSDKError err);
    }
}
