/*
 * Stand-in for the SDK's game server: an HTTP server on 127.0.0.1 (JDK httpserver) that answers
 * each registered path with {"state":{"code":..,"message":..},"data":"<json string>"} built by its
 * Route from the request. start() points UrlManager at it; stop() closes the port, so calls are
 * refused.
 */
package server;

import com.branelin.sdk.network.UrlManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.RequestSigner;

public class GameServer {
    /**
     * Builds the answer to one request.
     */
    public interface Route {
        Reply answer(Request request);
    }

    public static class Request {
        public final String path;
        /** The request body as a JSON object (the SDK sends its body as a JSON string). */
        public final JsonObject body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, JsonObject body) {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            this.body = body;
        }

        /** A request header, such as one of RequestParamProvider's params; null when absent. */
        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    public static class Reply {
        final int code;
        final String message;
        final JsonObject data;

        private Reply(int code, String message, JsonObject data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }

        /** Code 0, the state the SDK takes for success. */
        public static Reply ok(JsonObject data) {
            return new Reply(0, "success", data);
        }

        public static Reply error(int code, String message) {
            return new Reply(code, message, new JsonObject());
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    final Accounts accounts = new Accounts();
    public final Payments payments = new Payments(this);
    /** What the online-parameters route answers as update_info and open_params; null leaves it out. */
    public volatile JsonObject updateInfo;
    public volatile JsonObject openParams;
    private final HttpServer http;

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /**
     * Starts on a free port and points UrlManager's host at it. Routes for the SDK's routers are
     * registered here, one line each, e.g. server.route("/sdk/...", new SomeRoute()).
     */
    public static GameServer start() throws IOException {
        GameServer server = new GameServer();
        server.route("/sdk/account/login", server.accounts::login);
        server.route("/sdk/account/link", server.accounts::link);
        server.route("/payment/catalog", server.payments::catalog);
        server.route("/payment/methods", server.payments::methods);
        server.route("/payment/params", server.payments::params);
        server.route("/payment/receipt/google", server.payments::validateGoogle);
        server.route("/payment/receipt/alipay", server.payments::validateAlipay);
        server.route("/payment/receipt/wechat", server.payments::validateWeChat);
        server.route("/payment/receipt/vivo", server.payments::validateVivo);
        server.route("/payment/purchased", server.payments::purchased);
        server.route("/payment/consume", server.payments::consume);
        server.route("/sdk/init/online_params", server::onlineParams);
        server.http.start();
        System.setProperty(UrlManager.HOST_PROPERTY, server.url());
        return server;
    }

    /** path is the full request path, e.g. "/sdk/account/login". */
    public GameServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Closes the port; UrlManager still points here, so the SDK's calls are refused. */
    public void stop() {
        http.stop(0);
    }

    /** The online parameters, for a request whose sign matches its fields. */
    private Reply onlineParams(Request request) {
        String sign = request.body.has("sign") ? request.body.get("sign").getAsString() : "";
        try {
            JSONObject fields = new JSONObject(request.body.toString());
            RequestSigner.sign(fields);
            if (!sign.equals(fields.getString("sign"))) {
                return Reply.error(1022, "bad sign");
            }
        } catch (JSONException e) {
            return Reply.error(1022, "bad request");
        }
        JsonObject data = new JsonObject();
        if (updateInfo != null) {
            data.add("update_info", updateInfo);
        }
        if (openParams != null) {
            data.add("open_params", openParams);
        }
        return Reply.ok(data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Route route = routes.get(exchange.getRequestURI().getPath());
        int status = 404;
        String text = "no route";
        if (route != null) {
            String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Reply reply = route.answer(new Request(exchange, parseBody(raw)));
            JsonObject state = new JsonObject();
            state.addProperty("code", reply.code);
            state.addProperty("message", reply.message);
            JsonObject answer = new JsonObject();
            answer.add("state", state);
            answer.addProperty("data", reply.data.toString());
            status = 200;
            text = answer.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parseBody(String raw) {
        if (raw.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(raw);
        if (element.isJsonPrimitive()) {
            element = JsonParser.parseString(element.getAsString());
        }
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }
}
