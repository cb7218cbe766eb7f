// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The feedback conversation of each device (the request's device_id, "" without one): the messages it
 * posted and, for each, the stand-in's acknowledgement as a reply. Kept in memory.
 */
public final class FeedbackRoutes {
    static final String REPLY = "Thank you for your feedback. We will look into it.";

    private static final class Message {
        final long id;
        final String content;
        final long timestamp;
        final int type; // 0 = from the user, 1 = a reply
        int state; // 1 = a reply the feedback screen has not shown yet

        Message(long id, String content, long timestamp, int type, int state) {
            this.id = id;
            this.content = content;
            this.timestamp = timestamp;
            this.type = type;
            this.state = state;
        }
    }

    private final Map<String, List<Message>> byDevice = new HashMap<>(); // guarded by this
    private long nextId = 1;

    private FeedbackRoutes() {}

    public static void register(NewsServer server) {
        FeedbackRoutes routes = new FeedbackRoutes();
        server.route("GET", "/api/{version}/feedback/list", (req, params) -> routes.list(req.query));
        server.route("POST", "/api/{version}/feedback/post_message", (req, params) -> routes.post(req.query));
    }

    /**
     * GET list: device_id, mark_read (1 = the list is shown to the user). Answers {data:[message], total_number},
     * oldest first; a message is {id, content, timestamp (s), type, state}. With mark_read the new replies are
     * answered as new once more, then count as seen.
     */
    synchronized JsonObject list(Map<String, String> query) throws ApiException {
        List<Message> messages = byDevice.getOrDefault(owner(query), List.of());
        JsonArray array = new JsonArray();
        for (Message m : messages) {
            array.add(json(m));
        }
        if (ArticleRoutes.optInt(query, "mark_read", 0) == 1) {
            messages.forEach(m -> m.state = 0);
        }
        JsonObject out = new JsonObject();
        out.add("data", array);
        out.addProperty("total_number", messages.size());
        return out;
    }

    /** POST post_message: device_id, content. Stores the message and its reply; answers {item} (the message). */
    synchronized JsonObject post(Map<String, String> query) throws ApiException {
        String content = query.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiException("empty content");
        }
        long now = System.currentTimeMillis() / 1000;
        List<Message> messages = byDevice.computeIfAbsent(owner(query), k -> new ArrayList<>());
        Message posted = new Message(nextId++, content, now, 0, 0);
        messages.add(posted);
        messages.add(new Message(nextId++, REPLY, now, 1, 1));
        JsonObject out = new JsonObject();
        out.add("item", json(posted));
        return out;
    }

    private static JsonObject json(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("content", m.content);
        o.addProperty("timestamp", m.timestamp);
        o.addProperty("type", m.type);
        o.addProperty("state", m.state);
        return o;
    }

    private static String owner(Map<String, String> query) {
        return query.getOrDefault("device_id", "").trim();
    }
}
