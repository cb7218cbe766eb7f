// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Server commands. The server tells the app to take settings ("settings": its data is merged into the app's
 * server settings) or to fetch a new version of its page script ("js": version, md5, url of
 * stubserver/android.js). A command is made with command/config and rides on every answer (the envelope's
 * "commands") until the app acknowledges its id with command/ack. Kept in memory.
 */
public final class CommandRoutes {
    private static final String SCRIPT = "stubserver/android.js";

    private final List<JsonObject> pending = new ArrayList<>(); // guarded by this
    private long nextId = 1;
    private int jsVersion;

    private CommandRoutes() {}

    static CommandRoutes register(NewsServer server) {
        CommandRoutes routes = new CommandRoutes();
        server.route("POST", "/api/{version}/command/config", (req, params) -> routes.configure(req));
        server.route("POST", "/api/{version}/command/ack", (req, params) -> routes.ack(req.query));
        server.route("GET", "/api/{version}/command/android.js", (req, params) -> Reply.ok(script())
                .header("Content-Type", "application/javascript; charset=utf-8"));
        return routes;
    }

    /**
     * POST config: type ("settings" with data, a JSON object; or "js"). A js command names the script at this
     * server (the request's Host), its md5 and a version one above the last. Answers {id}.
     */
    synchronized JsonObject configure(RecordedRequest req) throws ApiException {
        String type = req.query.getOrDefault("type", "");
        JsonObject data;
        if (type.equals("settings")) {
            try {
                data = JsonParser.parseString(req.query.getOrDefault("data", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiException("data must be a JSON object");
            }
        } else if (type.equals("js")) {
            data = new JsonObject();
            data.addProperty("version", ++jsVersion);
            data.addProperty("md5", md5(script()));
            data.addProperty("url", "http://" + req.headers.getOrDefault("host", "127.0.0.1")
                    + req.path.replace("/config", "/android.js"));
        } else {
            throw new ApiException("unknown command type: " + type);
        }
        JsonObject command = new JsonObject();
        command.addProperty("id", nextId++);
        command.addProperty("type", type);
        command.add("data", data);
        pending.add(command);
        JsonObject out = new JsonObject();
        out.addProperty("id", command.get("id").getAsLong());
        return out;
    }

    /** POST ack: command_ids, comma-separated. Those commands stop riding on the answers. Answers {acked:[id]}. */
    synchronized JsonObject ack(Map<String, String> query) throws ApiException {
        JsonArray acked = new JsonArray();
        for (String text : query.getOrDefault("command_ids", "").split(",")) {
            if (text.trim().isEmpty()) {
                continue;
            }
            long id;
            try {
                id = Long.parseLong(text.trim());
            } catch (NumberFormatException e) {
                throw new ApiException("bad command id: " + text);
            }
            for (Iterator<JsonObject> it = pending.iterator(); it.hasNext(); ) {
                if (it.next().get("id").getAsLong() == id) {
                    it.remove();
                    acked.add(id);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("acked", acked);
        return out;
    }

    /** The commands not acknowledged yet (a copy). */
    synchronized JsonArray pending() {
        JsonArray out = new JsonArray();
        pending.forEach(c -> out.add(c.deepCopy()));
        return out;
    }

    static byte[] script() {
        try (InputStream in = CommandRoutes.class.getClassLoader().getResourceAsStream(SCRIPT)) {
            if (in == null) {
                throw new IllegalStateException("missing " + SCRIPT);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Lower-case hex, as the app computes it. */
    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
