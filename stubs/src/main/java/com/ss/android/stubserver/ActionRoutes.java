// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * What the reader does to items: the comment list, posting comments (and replies, reposts, and the repin/digg/bury
 * a post can carry) and deleting one's own, the queued item actions (favourite, like, dislike, share, comment
 * digg ...), the favourites list and reports. Favourites and diggs belong to the device (the request's device_id,
 * "" without one). Requests that need a user (posting) carry session_key; the user is looked up
 * through this server's own get_user_info.
 */
public final class ActionRoutes {
    private final NewsServer server;
    private final NewsData data;

    private ActionRoutes(NewsServer server) {
        this.server = server;
        this.data = server.data();
    }

    public static void register(NewsServer server) {
        ActionRoutes routes = new ActionRoutes(server);
        server.route("GET", "/api/{version}/comment/list", (req, params) -> routes.commentList(req.query));
        server.route("POST", "/api/{version}/comment/post", (req, params) -> routes.commentPost(req.query));
        server.route("POST", "/api/{version}/comment/delete", (req, params) -> routes.commentDelete(req.query));
        server.route("POST", "/api/{version}/user/action/batch", (req, params) -> routes.batch(req.query));
        server.route("GET", "/api/{version}/user/repin/list", (req, params) -> routes.repinList(req.query));
        server.route("POST", "/api/{version}/article/report", (req, params) -> routes.report(req.query));
    }

    /**
     * GET comment list: group_id, offset, count (default 20), sort (1 = hot: most diggs first; otherwise newest
     * first). Answers {data:[comment], total_number, has_more}.
     */
    JsonObject commentList(Map<String, String> query) throws ApiException {
        long groupId = ArticleRoutes.requireLong(query, "group_id");
        int offset = ArticleRoutes.optInt(query, "offset", 0);
        int count = ArticleRoutes.optInt(query, "count", 20);
        if (count < 1 || offset < 0) {
            throw new ApiException("count must be at least 1 and offset at least 0");
        }
        String owner = owner(query);
        List<NewsData.Comment> all = data.commentsOf(groupId);
        Comparator<NewsData.Comment> newest = Comparator.comparingLong((NewsData.Comment c) -> c.createTime)
                .thenComparingLong(c -> c.id).reversed();
        if (ArticleRoutes.optInt(query, "sort", 0) == 1) {
            all.sort(Comparator.comparingInt((NewsData.Comment c) -> c.diggCount).reversed().thenComparing(newest));
        } else {
            all.sort(newest);
        }
        int from = Math.min(offset, all.size());
        int to = Math.min(from + count, all.size());
        JsonArray page = new JsonArray();
        for (NewsData.Comment c : all.subList(from, to)) {
            page.add(comment(c, owner));
        }
        JsonObject out = new JsonObject();
        out.add("data", page);
        out.addProperty("total_number", all.size());
        out.addProperty("has_more", to < all.size());
        return out;
    }

    /**
     * POST comment: session_key, group_id, action (comment, share, repin, digg, bury; default comment), text,
     * reply_to_comment_id, platforms (the bound platforms it also goes to, comma-separated). A comment or share
     * stores the text and answers {comment}; without text it needs platforms and only counts a share. Repin adds
     * the article to the device's favourites, digg and bury count on the article.
     */
    JsonObject commentPost(Map<String, String> query) throws ApiException {
        JsonObject user = user(query);
        NewsData.Article a = article(query);
        String action = query.getOrDefault("action", "comment");
        JsonObject out = new JsonObject();
        out.addProperty("group_id", a.groupId);
        out.addProperty("action", action);
        switch (action) {
            case "comment", "share" -> {
                String text = query.getOrDefault("text", "").trim();
                if (text.isEmpty()) {
                    // Without words only the share to the user's platforms is left.
                    if (query.getOrDefault("platforms", "").trim().isEmpty()) {
                        throw new ApiException("empty text");
                    }
                    data.count(a, "share", 1);
                    return out;
                }
                long replyTo = query.containsKey("reply_to_comment_id")
                        ? ArticleRoutes.requireLong(query, "reply_to_comment_id") : 0L;
                NewsData.Comment parent = replyTo > 0 ? data.comment(replyTo) : null;
                if (replyTo > 0 && (parent == null || parent.groupId != a.groupId)) {
                    throw new ApiException("no comment " + replyTo + " on " + a.groupId);
                }
                NewsData.Comment c = data.addComment(a.groupId, text, user.get("user_id").getAsLong(),
                        user.get("name").getAsString(), string(user, "avatar_url"), replyTo);
                out.add("comment", comment(c, owner(query)));
            }
            case "repin" -> {
                data.setRepin(owner(query), a, true, System.currentTimeMillis() / 1000);
                out.addProperty("repin_count", a.repinCount);
            }
            case "digg", "bury" -> {
                data.count(a, action, 1);
                out.addProperty("digg_count", a.diggCount);
                out.addProperty("bury_count", a.buryCount);
            }
            default -> throw new ApiException("unknown action: " + action);
        }
        return out;
    }

    /**
     * POST delete: session_key, comment_id (one of the user's own comments). Answers {comment_id, group_id}.
     */
    JsonObject commentDelete(Map<String, String> query) throws ApiException {
        JsonObject user = user(query);
        long id = ArticleRoutes.requireLong(query, "comment_id");
        NewsData.Comment c = data.comment(id);
        if (c == null) {
            throw new ApiException("no comment " + id);
        }
        if (c.userId != user.get("user_id").getAsLong()) {
            throw new ApiException("comment " + id + " is not the user's");
        }
        data.removeComment(id);
        JsonObject out = new JsonObject();
        out.addProperty("comment_id", id);
        out.addProperty("group_id", c.groupId);
        return out;
    }

    /**
     * POST batch: actions = a JSON array of {id, action, type, target_type, group_id, item_id, aggr_type,
     * timestamp (s), ...}. Each is recorded and applied; one about an unknown article or comment, or with an
     * unknown name, is answered in "ignored" (by its id). Answers {received, ignored:[id]}.
     */
    JsonObject batch(Map<String, String> query) throws ApiException {
        String owner = owner(query);
        JsonArray items;
        try {
            JsonElement parsed = JsonParser.parseString(query.getOrDefault("actions", ""));
            if (!parsed.isJsonArray()) {
                throw new ApiException("actions must be a JSON array");
            }
            items = parsed.getAsJsonArray();
        } catch (JsonParseException e) {
            throw new ApiException("bad actions: " + e.getMessage());
        }
        JsonArray ignored = new JsonArray();
        int received = 0;
        for (JsonElement element : items) {
            if (!element.isJsonObject()) {
                throw new ApiException("an action must be a JSON object");
            }
            JsonObject item = element.getAsJsonObject();
            NewsData.Action action = new NewsData.Action();
            action.owner = owner;
            action.action = string(item, "action");
            action.type = (int) number(item, "type");
            action.targetType = (int) number(item, "target_type");
            action.id = number(item, "id");
            action.groupId = number(item, "group_id");
            action.itemId = number(item, "item_id");
            action.aggrType = (int) number(item, "aggr_type");
            action.timestamp = number(item, "timestamp");
            action.json = item.toString();
            data.recordAction(action);
            received++;
            if (!apply(owner, action)) {
                ignored.add(action.id);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("received", received);
        out.add("ignored", ignored);
        return out;
    }

    /** Applies one action; false when its target is unknown or its name is. */
    private boolean apply(String owner, NewsData.Action action) {
        if (action.targetType == 2) {
            NewsData.Comment c = data.comment(action.id);
            if (c == null) {
                return false;
            }
            switch (action.action) {
                case "digg", "undigg" -> data.voteComment(owner, c, false, action.action.equals("digg"));
                case "bury", "unbury" -> data.voteComment(owner, c, true, action.action.equals("bury"));
                default -> {
                    return false;
                }
            }
            return true;
        }
        if (action.targetType != 1) {
            // Panel extras and alert clicks are only recorded.
            return action.targetType == 3 || action.targetType == 4;
        }
        NewsData.Article a = data.article(action.groupId);
        if (a == null) {
            return false;
        }
        long time = action.timestamp > 0 ? action.timestamp : System.currentTimeMillis() / 1000;
        switch (action.action) {
            case "repin", "unrepin" -> data.setRepin(owner, a, action.action.equals("repin"), time);
            case "like", "unlike" -> data.count(a, "like", action.action.equals("like") ? 1 : -1);
            case "digg", "undigg" -> data.count(a, "digg", action.action.equals("digg") ? 1 : -1);
            case "bury", "unbury" -> data.count(a, "bury", action.action.equals("bury") ? 1 : -1);
            case "dislike", "undislike", "hide" -> {
                // recorded only
            }
            default -> {
                if (!action.action.startsWith("share_")) {
                    return false;
                }
                data.count(a, "share", 1);
            }
        }
        return true;
    }

    /**
     * GET favourites: order (desc, the default, or asc), max_repin_time (s; above 0 gives only those favourited
     * earlier, for desc), count (default 20). The items are feed cells with user_repin 1, user_repin_time, and
     * behot_time set to the repin time (the app pages by the smallest behot_time it got). Answers
     * {items, has_more, max_repin_time}.
     */
    JsonObject repinList(Map<String, String> query) throws ApiException {
        int count = ArticleRoutes.optInt(query, "count", 20);
        if (count < 1) {
            throw new ApiException("count must be at least 1");
        }
        String order = query.getOrDefault("order", "desc");
        if (!order.equals("desc") && !order.equals("asc")) {
            throw new ApiException("bad order: " + order);
        }
        long cursor = query.containsKey("max_repin_time") ? ArticleRoutes.requireLong(query, "max_repin_time") : 0L;
        List<NewsData.Repin> list = new ArrayList<>();
        for (NewsData.Repin r : data.repinsOf(owner(query))) {
            if (cursor <= 0 || r.time < cursor) {
                list.add(r);
            }
        }
        if (order.equals("asc")) {
            list.sort(Comparator.comparingLong(r -> r.time));
        }
        List<NewsData.Repin> page = list.subList(0, Math.min(count, list.size()));
        JsonArray items = new JsonArray();
        long smallest = 0;
        for (NewsData.Repin r : page) {
            JsonObject cell = FeedCells.cell(data, r.article);
            cell.addProperty("behot_time", r.time);
            cell.addProperty("user_repin", 1);
            cell.addProperty("user_repin_time", r.time);
            cell.addProperty("repin_count", r.article.repinCount);
            items.add(cell);
            smallest = smallest == 0 ? r.time : Math.min(smallest, r.time);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        out.addProperty("has_more", page.size() < list.size());
        out.addProperty("max_repin_time", smallest);
        return out;
    }

    /** POST report: group_id, report_type (above 0), report_content (optional). Answers {report_id, group_id, report_type}. */
    JsonObject report(Map<String, String> query) throws ApiException {
        NewsData.Article a = article(query);
        int type = ArticleRoutes.optInt(query, "report_type", 0);
        if (type <= 0) {
            throw new ApiException("missing report_type");
        }
        NewsData.Report r = data.addReport(owner(query), a, type, query.getOrDefault("report_content", ""));
        JsonObject out = new JsonObject();
        out.addProperty("report_id", r.id);
        out.addProperty("group_id", r.groupId);
        out.addProperty("report_type", r.reportType);
        return out;
    }

    // ---- helpers ----

    private JsonObject comment(NewsData.Comment c, String owner) {
        JsonObject out = new JsonObject();
        out.addProperty("id", c.id);
        out.addProperty("group_id", c.groupId);
        out.addProperty("item_id", c.itemId);
        out.addProperty("aggr_type", c.aggrType);
        out.addProperty("create_time", c.createTime);
        out.addProperty("text", c.text);
        out.addProperty("user_id", c.userId);
        out.addProperty("user_name", c.userName);
        out.addProperty("user_profile_image_url", c.avatarUrl != null ? c.avatarUrl : "");
        out.addProperty("reply_count", c.replyCount);
        out.addProperty("digg_count", c.diggCount);
        out.addProperty("bury_count", c.buryCount);
        out.addProperty("user_digg", data.hasDigg(owner, c.id) ? 1 : 0);
        out.addProperty("user_bury", data.hasBury(owner, c.id) ? 1 : 0);
        if (c.replyToCommentId > 0) {
            out.addProperty("reply_to_comment_id", c.replyToCommentId);
        }
        return out;
    }

    private NewsData.Article article(Map<String, String> query) throws ApiException {
        long groupId = ArticleRoutes.requireLong(query, "group_id");
        NewsData.Article a = data.article(groupId);
        if (a == null) {
            throw new ApiException("article not found: " + groupId);
        }
        return a;
    }

    /** The device the request came from: its device_id, "" without one. */
    private static String owner(Map<String, String> query) {
        return query.getOrDefault("device_id", "").trim();
    }

    /** The user of the request's session_key, as get_user_info answers it; session_expired without one. */
    private JsonObject user(Map<String, String> query) throws ApiException {
        String key = query.get("session_key");
        if (key == null || key.isEmpty()) {
            throw new ApiException(UserRoutes.SESSION_EXPIRED);
        }
        String url = server.baseUrl() + "/api/217/auth/get_user_info?session_key="
                + URLEncoder.encode(key, StandardCharsets.UTF_8);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            try (InputStream in = connection.getInputStream()) {
                JsonObject envelope = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                if (!"success".equals(string(envelope, "message"))) {
                    throw new ApiException(UserRoutes.SESSION_EXPIRED);
                }
                return envelope.getAsJsonObject("data");
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JsonParseException | IllegalStateException e) {
            throw new ApiException("user lookup failed: " + e);
        }
    }

    private static String string(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static long number(JsonObject json, String name) throws ApiException {
        JsonElement e = json.get(name);
        if (e == null || e.isJsonNull()) {
            return 0L;
        }
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            throw new ApiException("bad " + name + ": " + e);
        }
    }
}
