/*
 * Retrofit POST to purchased, with caller-supplied headers and a raw string body; the reply parses
 * into SDKServerRespone envelope.
 */
package com.branelin.sdk.network.routers;

import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface PurchasedItemsRequest {
    @POST("purchased")
    Call<SDKServerRespone> getPurchasedItems(@HeaderMap Map<String, String> params, @Body String body);
}
