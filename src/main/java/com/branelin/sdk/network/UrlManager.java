/*
 * Builds the base urls for the SDK's server calls from one host, read anew at each call. It keeps
 * one Retrofit per base url. All instances share one OkHttpClient and a Gson converter, and they
 * deliver callbacks through ThreadUtils.runOnMainThread.
 */
package com.branelin.sdk.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import util.ThreadUtils;

/**
 * Where the SDK's server calls go. The host is the system property HOST_PROPERTY, by default the
 * gateway; the SDK, payment and log services sit under it at sdk/, payment/ and log/.
 */
public class UrlManager {
    public static final String HOST_PROPERTY = "branelin.host";
    private static final String DEFAULT_HOST = "https://apigateway.sample-games.example/prod/";

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Guarded by getRetrofit's synchronization; it only grows, by one entry per distinct base url.
     */
    private static final Map<String, Retrofit> retrofits = new HashMap<>();

    /**
     * Callbacks run on the main thread, as Retrofit does on Android.
     */
    private static final Executor mainThread = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            ThreadUtils.runOnMainThread(runnable);
        }
    };

    private static String getHost() {
        // Read on every call, so changing the property later redirects calls built after that.
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        // A missing trailing slash is added, since Retrofit requires base urls ending in "/"; for
        // example, "prod" becomes "prod/".
        return host.endsWith("/") ? host : host + "/";
    }

    public static Retrofit getSdkRetrofit() {
        return getRetrofit(getHost() + "sdk/");
    }

    public static Retrofit getPaymentRetrofit() {
        return getRetrofit(getHost() + "payment/");
    }

    public static String getLogPostUrl() {
        // The log urls are plain strings that bypass the Retrofit cache.
        return getHost() + "log/post";
    }

    public static String getLogTimeUrl() {
        return getHost() + "log/time";
    }

    /**
     * One Retrofit per base url, so a changed host takes effect at the next call.
     */
    private static synchronized Retrofit getRetrofit(String baseUrl) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .callbackExecutor(mainThread)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
