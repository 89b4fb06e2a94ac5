/*
 * Stand-in for the SDK's server, which is not here: a small HTTP server on 127.0.0.1. It answers
 * the settings request (GET /settings) for the app keys in its data, and the ad requests (POST
 * /ad, /test/ad, /test/ad/) with the ad of the asked adsType from its inventory. Unknown app keys,
 * missing ads and other paths are refused. Its data is server-data.json beside this file, or what
 * a test hands it: {"apps": {appKey: {"advertiseEnabled": bool}}, "ads": {adsType: ad}}.
 */
package me.garrevo.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServer {
    private final HttpServer server;
    private volatile JSONObject data;
    /** Every request received, in order. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public SdkServer(int port, JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(path, exchange.getRequestHeaders(), body));
        int status = 200;
        JSONObject answer;
        try {
            JSONObject app = data.getJSONObject("apps").optJSONObject("" + exchange.getRequestHeaders().getFirst("appKey"));
            if (app == null) {
                status = 403;
                answer = new JSONObject().put("error", "unknown app key");
            } else if (path.equals("/settings")) {
                answer = new JSONObject().put("advertiseEnabled", app.getBoolean("advertiseEnabled"));
            } else if (path.matches("/(test/)?ad/?") && exchange.getRequestMethod().equals("POST")) {
                answer = data.getJSONObject("ads").optJSONObject(new JSONObject(body).optString("adsType"));
                if (answer == null) {
                    status = 404;
                    answer = new JSONObject().put("error", "no ad of this type");
                }
            } else {
                status = 404;
                answer = new JSONObject().put("error", "not found");
            }
        } catch (JSONException e) {
            status = 400;
            answer = new JSONObject();
        }
        System.out.println("SDK server: " + exchange.getRequestMethod() + " " + path + " -> " + status);
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static class Request {
        public final String path;
        public final Headers headers;
        public final String body;

        Request(String path, Headers headers, String body) {
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }
}
