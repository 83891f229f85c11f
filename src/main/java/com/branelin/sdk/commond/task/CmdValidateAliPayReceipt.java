/*
 * Sends a trade number and payment id to the payment server for validation and reports the result
 * to a listener. validate stores the listener and calls sendRequest. sendRequest builds a signed
 * JSON body with buildRequestBody and posts it through the retrying Retrofit helper. When the
 * server answers with state code 1022, sendRequest schedules itself again on the main thread after
 * 15 seconds, at most twice, counting in retryCount. retryCount is never reset, so a second
 * validate on the same instance starts from the count the first one left.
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
import com.branelin.sdk.network.routers.ValidateAliPayReceiptRequest;

import org.json.JSONObject;

import r.RequestParamProvider;

import util.Logger;
import util.StringUtils;
import util.RequestSigner;

public class CmdValidateAliPayReceipt {


    public interface ValidateAliPayReceiptListener {
        void onSuccess();

        void onError(BranelinSDKError error);
    }

    /**
     * Counts only the delayed resends triggered by state 1022, not the helper's own network
     * retries.
     */
    private int retryCount = 0;
    private ValidateAliPayReceiptListener listener;

    /**
     * A null listener makes buildRequestBody return null, so validate then sends nothing and
     * reports nothing.
     */
    public void validate(final ValidateAliPayReceiptListener listener, final String tradeNo,final String paymentId) {
        this.listener = listener;
        sendRequest(tradeNo,paymentId);
    }

    private void sendRequest(final String tradeNo,final String paymentId) {
        String requestBody = buildRequestBody(tradeNo,paymentId);

        // An empty body means the listener is null or buildRequestBody has already reported the
        // error, so returning here avoids reporting it a second time.
        if (StringUtils.isEmpty(requestBody)) {
            return;
        }
        // 设置需要使用的Url
        Call<SDKServerRespone> call = UrlManager.getPaymentRetrofit()
                .create(ValidateAliPayReceiptRequest.class)//动态创建Request
                .post(RequestParamProvider.getInstance()
                                .getParams()
                        , requestBody);

        SDKRetrofitHelper.getInstance().enqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerRespone>() {
            @Override
            public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
                if (response.isSuccessful()) {
                    if (SDKRetrofitHelper.isSucceedState(response.body().getState())) {
                        if(listener!=null){
                            listener.onSuccess();
                        }
                    }else if(isRetryState(response.body().getState())){
                        Logger.e("SDK验证票据返回1022，重试");

                        // Trace: first 1022 reply, retryCount goes 0 to 1 and a resend is queued;
                        // second reply, 1 to 2; third reply, 2 >= 2 so error 10014 is reported.
                        // That makes three requests in all before giving up.
                        if(retryCount>= 2){
                            if(listener!=null){
                                listener.onError(BranelinSDKError.newBuilder(10014)
                                        .setAtFlag("validateAliPayReceiptNetworkError")
                                        .setNetworkCode(response.code())
                                        .setDetail(response.body()==null?"": response.body().toString())
                                        .setDomain("SDKErrorDomainSDKServer").build());
                            }
                        }else{
                            retryCount++;
                            // The resend runs on the main thread 15000 ms later and calls
                            // buildRequestBody again, so it carries a new timestamp and a new
                            // signature.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sendRequest(tradeNo,paymentId);
                                }
                            },15000);
                        }

                    }else {
                        // Any other non-success state ends the validation with server error 10014
                        // and is not retried.
                        if(listener!=null){
                            listener.onError(BranelinSDKError.newBuilder(10014)
                                    .setAtFlag("validateAliPayReceiptNetworkError")
                                    .setNetworkCode(response.code())
                                    .setDetail(response.body()==null?"": response.body().toString())
                                    .setDomain("SDKErrorDomainSDKServer").build());
                        }
                    }
                } else {
                    // A non-2xx HTTP response is reported as 10013 with its status code.
                    if(listener!=null){
                        listener.onError(BranelinSDKError.newBuilder(10013)
                                .setAtFlag("validateAliPayReceiptNetworkError")
                                .setNetworkCode(response.code())
                                .setDetail( response.body()==null?"": response.body().toString())
                                .setDomain("SDKErrorDomainSDKServer").build());
                    }
                }
            }

            @Override
            public void onFailure(Call<SDKServerRespone> call, Throwable t) {
                t.printStackTrace();
                if(listener!=null){
                    // A transport failure is reported as 10012 with the throwable attached.
                    listener.onError(BranelinSDKError.newBuilder(10012)
                            .setAtFlag("validateAliPayReceiptNetworkError")
                            .setException(t)
                            .setDomain("SDKErrorDomainSDKServer").build());
                }

            }

            @Override
            public long onRetryDelay(int i) {
                // This delay applies to the helper's own retries, whose count of 2 is passed
                // below; it is separate from the 1022 resend path.
                return 15000;
            }

            @Override
            public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int i) {
                Logger.e("验证票据网络问题");
            }
        },2);

    }


    /**
     * Puts trade_no, payment_id and a Unix-seconds timestamp into a JSON object and then signs it.
     * If any step throws, client error 10046 is reported and null is returned; otherwise the
     * signed body string is returned.
     */
    private String buildRequestBody(final String tradeNo,final String paymentId) {
        if (listener == null) {
            return null;
        }
        String requestBody = null;

        try {
            JSONObject data = new JSONObject();
            data.put("trade_no",tradeNo);
            data.put("payment_id",paymentId);
            data.put("timestamp", System.currentTimeMillis()/1000);
            RequestSigner.sign(data);

            requestBody = data.toString();

            if (TextUtils.isEmpty(requestBody)) {
                listener.onError(BranelinSDKError.newBuilder(10046)
                        .setAtFlag("validateAliPayReceiptNetworkError")
                        .setException(new Exception("requestBody is null"))
                        .setDomain("SDKErrorDomainSDKClient").build());
            }

        } catch (Exception e) {

            listener.onError(BranelinSDKError.newBuilder(10046)
                    .setAtFlag("validateAliPayReceiptNetworkError")
                    .setException(e)
                    .setDomain("SDKErrorDomainSDKClient").build());
        }

        return requestBody;
    }

    /**
     * Only code 1022 triggers the delayed resend. A null state counts as not retryable.
     */
    private boolean isRetryState(SDKServerResponeState sdkServerResponeState){
        if (sdkServerResponeState == null) {
            return false;
        }
        if(sdkServerResponeState.getCode() == 1022){
            return true;
        }

        return false;
    }
}
