// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;

/**
 * The feed: a category's list paged by behot_time, an article's body (content, or full with the
 * article's fields) with an ETag and 304 when it did not change, and the category tip (how many
 * articles are newer than the app's list).
 */
public final class FeedRoutes {
    /** Seconds the app may reuse a body before asking again (Cache-Control max-age). */
    static final int DETAIL_MAX_AGE = 600;
    static final int DEFAULT_COUNT = 20;

    private FeedRoutes() {}

    public static void register(NewsServer server) {
        NewsData data = server.data();
        server.route("GET", "/api/{version}/article/feed", (req, params) -> feed(data, req.query));
        server.route("GET", "/api/{version}/article/content/1/{gid}/{iid}/{aggr}",
                (req, params) -> detail(data, params, req.headers, false));
        server.route("GET", "/api/{version}/article/full/1/{gid}/{iid}/{aggr}",
                (req, params) -> detail(data, params, req.headers, true));
        server.route("GET", "/api/{version}/category/tip", (req, params) -> tip(data, req.query));
        PanelRoutes.register(server); // the pages and data of the feed's panels
    }

    /**
     * GET /api/{version}/article/feed?category=&count=&min_behot_time=&max_behot_time=
     * Newest first: with min_behot_time only articles newer than it, with max_behot_time only older
     * ones. has_more says whether the same request would find more beyond the page. A page without
     * max_behot_time also holds the category's panels and ads (a Facebook ad only when the request's
     * fb_small_ad or fb_large_ad, for its style, is 1).
     */
    static JsonObject feed(NewsData data, Map<String, String> query) throws ApiException {
        String category = category(data, query);
        int count = ArticleRoutes.optInt(query, "count", DEFAULT_COUNT);
        if (count < 1) {
            count = DEFAULT_COUNT;
        }
        long min = optLong(query, "min_behot_time");
        long max = optLong(query, "max_behot_time");
        List<NewsData.Article> matching = new ArrayList<>();
        for (NewsData.Article a : data.articlesIn(category)) {
            if ((min <= 0 || a.behotTime > min) && (max <= 0 || a.behotTime < max)) {
                matching.add(a);
            }
        }
        List<NewsData.Article> page = matching.subList(0, Math.min(count, matching.size()));
        List<JsonElement> items = new ArrayList<>();
        FeedCells.cells(data, page).forEach(items::add);
        if (max <= 0 && !page.isEmpty()) {
            // The newest page carries the category's panels and the ads the request lets in, each at its place
            // (with the time of the row above it).
            Map<Integer, JsonObject> placed = new TreeMap<>();
            for (NewsData.Panel p : data.panelsIn(category)) {
                placed.put(p.position, PanelRoutes.cell(p));
            }
            for (NewsData.Ad ad : data.feedAdsIn(category)) {
                if (AdRoutes.allowed(ad, query)) {
                    placed.put(ad.position, AdRoutes.cell(ad));
                }
            }
            placed.forEach((position, cell) -> {
                int at = Math.min(position, items.size());
                cell.add("behot_time", items.get(Math.max(0, at - 1)).getAsJsonObject().get("behot_time"));
                items.add(at, cell);
            });
        }
        JsonArray cells = new JsonArray();
        items.forEach(cells::add);
        JsonObject out = new JsonObject();
        out.addProperty("login_status", 0);
        out.addProperty("has_more", matching.size() > page.size());
        out.addProperty("total_count", matching.size());
        out.addProperty("feed_flag", 0);
        out.add("items", cells);
        return out;
    }

    /**
     * GET /api/{version}/article/content/1/{gid}/{iid}/{aggr} (or /article/full/1/...): the body
     * with an ETag; 304 when the request's If-None-Match names the current one.
     */
    static Reply detail(NewsData data, Map<String, String> params, Map<String, String> headers,
                        boolean full) throws ApiException {
        long groupId = ArticleRoutes.requireLong(params, "gid");
        long itemId = ArticleRoutes.requireLong(params, "iid");
        NewsData.Article a = data.article(groupId);
        if (a == null || a.itemId != itemId) {
            throw new ApiException("article not found: " + groupId + "/" + itemId);
        }
        String etag = etag(a);
        if (etag.equals(headers.get("if-none-match"))) {
            return Reply.notModified().header("ETag", etag)
                    .header("Cache-Control", "max-age=" + DETAIL_MAX_AGE);
        }
        JsonObject out = full ? FeedCells.cell(data, a) : new JsonObject();
        out.addProperty("group_id", a.groupId);
        out.addProperty("item_id", a.itemId);
        out.addProperty("aggr_type", a.aggrType);
        out.addProperty("delete", 0);
        out.addProperty("content", a.content != null ? a.content : "");
        if (a.imageList != null && !a.imageList.isEmpty()) {
            out.add("image_detail", NewsData.GSON.toJsonTree(a.imageList));
            out.add("thumb_image", NewsData.GSON.toJsonTree(a.imageList));
        }
        if (a.gallery != null && !a.gallery.isEmpty()) {
            out.add("gallery", NewsData.GSON.toJsonTree(a.gallery));
        }
        return Reply.ok(out).header("ETag", etag).header("Cache-Control", "max-age=" + DETAIL_MAX_AGE);
    }

    /**
     * GET /api/{version}/category/tip?category=&min_behot_time=
     * count: the category's articles newer than min_behot_time (all of them without it).
     */
    static JsonObject tip(NewsData data, Map<String, String> query) throws ApiException {
        String category = category(data, query);
        long min = optLong(query, "min_behot_time");
        int count = 0;
        for (NewsData.Article a : data.articlesIn(category)) {
            if (a.behotTime > min) {
                count++;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", count);
        out.addProperty("tip", count > 0 ? count + " new" : "");
        out.addProperty("duration", 5);
        out.addProperty("style", 0);
        return out;
    }

    /** The ETag of an article's body: it changes with the content. */
    static String etag(NewsData.Article a) {
        CRC32 crc = new CRC32();
        crc.update((a.content != null ? a.content : "").getBytes(StandardCharsets.UTF_8));
        return "\"" + a.groupId + "-" + Long.toHexString(crc.getValue()) + "\"";
    }

    /** The "category" parameter; absent or "__all__" means every category, an unknown one is an error. */
    private static String category(NewsData data, Map<String, String> query) throws ApiException {
        String category = query.get("category");
        if (category == null || category.isEmpty() || NewsData.ALL.equals(category)) {
            return NewsData.ALL;
        }
        if (!data.hasCategory(category)) {
            throw new ApiException("unknown category: " + category);
        }
        return category;
    }

    private static long optLong(Map<String, String> query, String name) throws ApiException {
        String v = query.get(name);
        if (v == null || v.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException("bad " + name + ": " + v);
        }
    }
}
