// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Article detail endpoints: article info and the "more articles" card under an article. */
public final class ArticleRoutes {
    private ArticleRoutes() {}

    public static void register(NewsServer server) {
        NewsData data = server.data();
        server.route("GET", "/api/{version}/article/info", (req, params) -> info(data, req.query));
        server.route("GET", "/api/{version}/stream/card", (req, params) -> card(data, req.query));
    }

    /** GET /api/{version}/article/info?group_id=&item_id=&aggr_type= */
    static JsonObject info(NewsData data, Map<String, String> query) throws ApiException {
        long groupId = requireLong(query, "group_id");
        NewsData.Article a = data.article(groupId);
        if (a == null) {
            throw new ApiException("article not found: " + groupId);
        }
        // The category's other articles, those shown the same way (videos beside videos) first.
        List<NewsData.Article> others = new ArrayList<>(data.articlesIn(a.category));
        others.sort(Comparator.comparing((NewsData.Article other) -> !Objects.equals(other.detailType, a.detailType)));
        List<NewsData.Article> related = new ArrayList<>();
        for (NewsData.Article other : others) {
            if (other.groupId != groupId && related.size() < 3) {
                related.add(other);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("group_id", a.groupId);
        out.addProperty("item_id", a.itemId);
        out.addProperty("comment_count", data.commentCount(a.groupId));
        out.addProperty("digg_count", a.diggCount);
        out.addProperty("bury_count", a.buryCount);
        out.addProperty("repin_count", a.repinCount);
        out.addProperty("user_digg", 0);
        out.addProperty("user_bury", 0);
        out.addProperty("user_repin", 0);
        out.addProperty("like_count", a.likeCount);
        out.addProperty("info_flag", a.infoFlag);
        out.addProperty("share_url", a.shareUrl);
        out.addProperty("display_url", a.url);
        out.addProperty("display_title", a.title);
        out.addProperty("ban_comment", 0);
        out.addProperty("delete", false);
        out.add("related", FeedCells.cells(data, related));
        AdRoutes.addDetailAds(data, a.groupId, query, out);
        return out;
    }

    /** GET /api/{version}/stream/card?group_id=&category=&count=5&offset=0 */
    static JsonObject card(NewsData data, Map<String, String> query) throws ApiException {
        long groupId = requireLong(query, "group_id");
        String category = query.get("category");
        if (category != null && !category.isEmpty() && !data.hasCategory(category)) {
            throw new ApiException("unknown category: " + category);
        }
        int count = optInt(query, "count", 5);
        int offset = optInt(query, "offset", 0);
        if (count < 1 || offset < 0) {
            throw new ApiException("count must be at least 1 and offset at least 0");
        }
        List<NewsData.Article> others = new ArrayList<>();
        for (NewsData.Article a : data.articlesIn(category)) {
            if (a.groupId != groupId) {
                others.add(a);
            }
        }
        int from = Math.min(offset, others.size());
        int to = Math.min(from + count, others.size());
        JsonObject out = new JsonObject();
        out.add("items", FeedCells.cells(data, others.subList(from, to)));
        out.addProperty("has_more", to < others.size());
        out.addProperty("offset", to);
        return out;
    }

    /** A required whole-number parameter; missing or malformed gives an ApiException. */
    public static long requireLong(Map<String, String> query, String name) throws ApiException {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            throw new ApiException("missing " + name);
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException("bad " + name + ": " + v);
        }
    }

    /** An optional whole-number parameter; malformed gives an ApiException. */
    public static int optInt(Map<String, String> query, String name, int fallback) throws ApiException {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException("bad " + name + ": " + v);
        }
    }
}
