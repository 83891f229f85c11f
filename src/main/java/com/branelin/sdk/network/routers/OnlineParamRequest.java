/*
 * Retrofit POST to init/online_params, with caller-supplied headers and a raw string body; the
 * reply parses into SDKServerRespone.
 */
package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface OnlineParamRequest {
    @POST("init/online_params")
    Call<SDKServerRespone> post(@HeaderMap Map<String, String> params, @Body String body);
}
