/*
 * Exercises the SDK's Retrofit call path against a GameServer that is started before each test and
 * stopped after it. Each test builds a signed JSON body and posts it, with the shared request
 * parameters as headers, through SDKRetrofitHelper.enqueue. It then blocks until the Recorder sees
 * a final response or failure. The recorded event order shows how the helper interleaves retry
 * reports with delay queries, and the echoed data shows what reached the server as header and as
 * body.
 */
package com.branelin.sdk.network;

import static com.branelin.Callbacks.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branelin.sdk.network.retrofit2.sdk.SDKRetrofitHelper;
import com.branelin.sdk.network.retrofit2.sdk.SDKServerRespone;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import r.RequestParamProvider;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import server.GameServer;
import util.RequestSigner;

@RunWith(RobolectricTestRunner.class)
public class ServerCallTest {

    /**
     * The echo path is relative, so it resolves against the base URL of
     * UrlManager.getSdkRetrofit(); the server serves it as /sdk/echo.
     */
    interface EchoRequest {
        @POST("echo")
        Call<SDKServerRespone> post(@HeaderMap Map<String, String> params, @Body String body);
    }

    /** Records what SDKRetrofitHelper reports: "response", "retry:n", "delay:n", "failure". */
    static class Recorder implements SDKRetrofitHelper.RetryCallback<SDKServerRespone> {
        /**
         * Events in arrival order; tests compare the whole list, so any extra or reordered
         * callback fails them.
         */
        final List<String> calls = new ArrayList<>();
        Response<SDKServerRespone> response;

        @Override
        public void onResponse(Call<SDKServerRespone> call, Response<SDKServerRespone> response) {
            this.response = response;
            calls.add("response");
        }

        @Override
        public void onFailure(Call<SDKServerRespone> call, Throwable t) {
            calls.add("failure");
        }

        @Override
        public long onRetryDelay(int triedTimes) {
            calls.add("delay:" + triedTimes);
            return 100;
        }

        @Override
        public void onRetryFailure(Call<SDKServerRespone> call, Throwable t, int triedTimes) {
            calls.add("retry:" + triedTimes);
        }
    }

    private GameServer server;

    /**
     * Sends a body with timestamp 5 and the given retryTimes, then waits only for a terminal
     * callback; retry and delay entries logged before it stay in the list.
     */
    private Recorder send(int retryTimes) throws Exception {
        JSONObject body = new JSONObject().put("timestamp", 5);
        // Without a sign field the echo route answers error 1022 instead of echoing.
        RequestSigner.sign(body);
        // The provider's current params travel as HTTP headers, which is how the idfa set in the
        // first test reaches request.header on the server.
        Call<SDKServerRespone> call = UrlManager.getSdkRetrofit().create(EchoRequest.class)
                .post(RequestParamProvider.getInstance().getParams(), body.toString());
        final Recorder recorder = new Recorder();
        SDKRetrofitHelper.getInstance().enqueue(call, recorder, retryTimes);
        await(() -> recorder.calls.contains("response") || recorder.calls.contains("failure"));
        return recorder;
    }

    @Before
    public void startServer() throws Exception {
        // Echo route: refuses unsigned bodies, otherwise returns the idfa header and the body's
        // timestamp as data.
        server = GameServer.start().route("/sdk/echo", request -> {
            if (!request.body.has("sign")) {
                return GameServer.Reply.error(1022, "unsigned");
            }
            JsonObject data = new JsonObject();
            data.addProperty("idfa", request.header("idfa"));
            data.addProperty("timestamp", request.body.get("timestamp").getAsInt());
            return GameServer.Reply.ok(data);
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void routerCallReturnsStateAndData() throws Exception {
        RequestParamProvider.getInstance().putParam("idfa", "ad-1");
        Recorder recorder = send(2);
        // Exactly one entry: a first-try success reports no retry or delay.
        assertEquals(List.of("response"), recorder.calls);
        SDKServerRespone answer = recorder.response.body();
        assertTrue(SDKRetrofitHelper.isSucceedState(answer.getState()));
        JSONObject data = new JSONObject(answer.getData());
        assertEquals("ad-1", data.getString("idfa"));
        assertEquals(5, data.getInt("timestamp"));
    }

    @Test
    public void refusedConnectionIsRetriedThenFails() throws Exception {
        server.stop();
        Recorder recorder = send(2);
        // Each failed attempt is reported before the delay for the next one is asked; after two
        // retries the call ends in one failure rather than a third retry report.
        assertEquals(List.of("retry:1", "delay:1", "retry:2", "delay:2", "failure"), recorder.calls);
    }

    @Test
    public void onlyCodeZeroIsASucceedState() throws Exception {
        // Routing the same path again replaces the echo handler, for this test only, since
        // startServer builds a new server each time.
        server.route("/sdk/echo", request -> GameServer.Reply.error(1022, "busy"));
        // With retryTimes 0 an error state still arrives through onResponse, because the server
        // did reply.
        SDKServerRespone answer = send(0).response.body();
        assertEquals(1022, answer.getState().getCode());
        assertFalse(SDKRetrofitHelper.isSucceedState(answer.getState()));
        // A null state counts as not succeeded rather than throwing.
        assertFalse(SDKRetrofitHelper.isSucceedState(null));
    }
}
