// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP news server on 127.0.0.1 that answers from {@link NewsData}.
 * Every answer is an envelope {@code {"message":"success"|"error","data":...}}, a success with the server
 * commands not acknowledged yet ({@code "commands":[...]}, see {@link CommandRoutes}).
 */
public final class NewsServer {
    private static final String JSON = "application/json; charset=utf-8";

    private record Route(String method, String[] segments, Handler handler) {}

    private final NewsData data;
    private final CommandRoutes commands;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<RecordedRequest> requests = new ArrayList<>(); // guarded by itself
    private HttpServer server;
    private ExecutorService executor;

    /** Loads stubserver/news.json from the class path and registers the built-in routes. */
    public NewsServer() {
        data = NewsData.load();
        ArticleRoutes.register(this);
        UserRoutes.register(this);
        FeedRoutes.register(this);
        ActionRoutes.register(this);
        CategoryRoutes.register(this);
        FeedbackRoutes.register(this);
        AdRoutes.register(this);
        AlertRoutes.register(this);
        ImageRoutes.register(this);
        SearchRoutes.register(this);
        commands = CommandRoutes.register(this);
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public NewsServer start() throws IOException {
        return start(0);
    }

    /** Binds 127.0.0.1 on the given port (0 = a free one) and starts serving. */
    public synchronized NewsServer start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "news-stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", this::serve);
        s.start();
        server = s;
        return this;
    }

    /** "http://127.0.0.1:port", without a trailing slash. */
    public synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** Every request received so far, oldest first. */
    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * Adds an endpoint. {@code pathPattern} is like "/api/{version}/article/info"; a {name} segment matches any
     * one non-empty segment. Routes are tried in the order they were added; method is compared ignoring case.
     */
    public void route(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(Locale.ROOT), split(pathPattern), handler));
    }

    /** Adds an endpoint before all others, so that it answers in place of a built-in one. */
    public void routeFirst(String method, String pathPattern, Handler handler) {
        routes.add(0, new Route(method.toUpperCase(Locale.ROOT), split(pathPattern), handler));
    }

    public NewsData data() {
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        Map<String, String> headers = Map.of();
        try {
            RecordedRequest request = record(exchange);
            synchronized (requests) {
                requests.add(request);
            }
            Reply reply = dispatch(request);
            if (reply != null && reply.data instanceof byte[] raw) { // a body that is not JSON, such as a picture
                reply.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
                exchange.sendResponseHeaders(reply.status, raw.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(raw);
                }
                return;
            }
            if (reply == null) {
                status = 404;
                body = error("no such path");
            } else {
                status = reply.status;
                body = (String) reply.data;
                headers = reply.headers;
            }
        } catch (ApiException e) {
            body = error(e.getMessage());
        } catch (Exception e) {
            status = 500;
            body = error(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }
        headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        if (body == null) { // a status without a body, such as 304
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", JSON);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns the success envelope (with the handler's status and headers), or null when no route matches. */
    private Reply dispatch(RecordedRequest request) throws ApiException {
        String[] path = split(request.path);
        for (Route route : routes) {
            if (!route.method.equals(request.method.toUpperCase(Locale.ROOT))
                    || route.segments.length != path.length) {
                continue;
            }
            Map<String, String> params = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < path.length && match; i++) {
                String seg = route.segments[i];
                if (seg.length() > 2 && seg.startsWith("{") && seg.endsWith("}")) {
                    match = !path[i].isEmpty();
                    params.put(seg.substring(1, seg.length() - 1), path[i]);
                } else {
                    match = seg.equals(path[i]);
                }
            }
            if (match) {
                Object result = route.handler.handle(request, params);
                Reply reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
                if (result instanceof Reply && (reply.data == null || reply.data instanceof byte[])) {
                    return reply;
                }
                JsonElement tree = reply.data instanceof JsonElement ? (JsonElement) reply.data : NewsData.GSON.toJsonTree(reply.data);
                JsonArray pending = commands.pending(); // every answer carries the commands not acknowledged yet
                return reply.withData("{\"message\":\"success\",\"data\":" + NewsData.GSON.toJson(tree)
                        + (pending.isEmpty() ? "" : ",\"commands\":" + NewsData.GSON.toJson(pending)) + "}");
            }
        }
        return null;
    }

    private static String error(String description) {
        JsonObject data = new JsonObject();
        data.addProperty("description", description);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("message", "error");
        envelope.add("data", data);
        return NewsData.GSON.toJson(envelope);
    }

    private static RecordedRequest record(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> {
            if (!values.isEmpty()) {
                headers.putIfAbsent(name.toLowerCase(Locale.ROOT), values.get(0));
            }
        });
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), query);
        String type = headers.getOrDefault("content-type", "").toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(body, query);
        }
        return new RecordedRequest(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                query, headers, body);
    }

    private static void decodeForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.putIfAbsent(decode(name), decode(value));
        }
    }

    /** URL-decodes ('+' is a space); text that is not valid percent-encoding is kept as it is. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** "/a/b/" and "/a/b" both give ["a","b"]; "/" gives []. */
    private static String[] split(String path) {
        String p = path == null ? "" : path;
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.isEmpty() ? new String[0] : p.split("/", -1);
    }
}
