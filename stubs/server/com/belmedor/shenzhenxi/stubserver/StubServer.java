// Stand-in for the two servers the app calls (its backend and the GIS REST service): a small JDK HTTP server on a
// loopback port that answers from stubs/server/data.json and keeps what users create in memory.
package com.belmedor.shenzhenxi.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    /** The system property that ServerURL reads: the base address of both servers. */
    public static final String ADDRESS_PROPERTY = "shenzhenxi.server";

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route answers a request with an object that is written as JSON, or with a {@link Reply}. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A reply with its own status, content type or bytes. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its query, form or JSON body, and the raw body for multipart uploads. */
    public static class Request {
        public final String method;
        public final String path;
        public final String contentType;
        public final byte[] body;
        /** query-string and form parameters together (form wins) */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** the JSON body, or null */
        public final JsonElement json;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentType = type == null ? "" : type;
            body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            JsonElement parsed = null;
            if (contentType.startsWith("application/json")) {
                parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            json = parsed;
        }

        /** a parameter from the query, the form or a JSON object body; null when absent */
        public String get(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && !json.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement value = json.getAsJsonObject().get(name);
                return value.isJsonPrimitive() ? value.getAsString() : value.toString();
            }
            return null;
        }

        public String get(String name, String fallback) {
            String value = get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** the data file, read once */
    public final JsonObject data;
    /** the community part, whose stored records a test may read */
    public final CommunityRoutes community;
    /** the account part, whose shop a test may change */
    public final AccountRoutes account;

    private StubServer(int port, File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        // each part of the server registers its routes here
        new BusRoutes(this).register();
        new GisRoutes(this).register();
        account = new AccountRoutes(this);
        account.register();
        community = new CommunityRoutes(this);
        community.register();
    }

    /** Starts the server on the port (0 = a free one) and points the app's ServerURL setting at it. */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port, new File(System.getProperty("shenzhenxi.data", "stubs/server/data.json")));
        server.http.start();
        System.setProperty(ADDRESS_PROPERTY, server.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("replacement server at " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                reply = Reply.json(404, message(false, "no such path: " + exchange.getRequestURI().getPath()));
            } else {
                Object answer = route.handle(new Request(exchange));
                reply = answer instanceof Reply ? (Reply) answer : Reply.json(200, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, message(false, String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** the common envelope {"state":…, "message":…} */
    public static Map<String, Object> message(boolean state, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("state", state);
        map.put("message", message);
        return map;
    }

    /** the common envelope with a result */
    public static Map<String, Object> result(Object result) {
        Map<String, Object> map = message(true, "成功");
        map.put("result", result);
        return map;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
