// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * The search page the app's search screen shows in its web view: the articles whose title or abstract holds
 * the query (ignoring case), newest first, each a link the app opens as an article detail
 * (sslocal://detail?group_id&item_id&aggr_type).
 */
public final class SearchRoutes {
    private SearchRoutes() {}

    public static void register(NewsServer server) {
        server.route("GET", "/api/{version}/search", (req, params) -> Reply.ok(page(server.data(), req.query))
                .header("Content-Type", "text/html; charset=utf-8"));
    }

    /** GET search: query. An HTML page with one link per matching article. */
    static byte[] page(NewsData data, Map<String, String> query) {
        String q = query.getOrDefault("query", "").trim();
        String needle = q.toLowerCase(Locale.ROOT);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(q)).append("</title></head><body><ul>");
        int found = 0;
        for (NewsData.Article a : data.articles()) {
            if (!needle.isEmpty() && (contains(a.title, needle) || contains(a.abstractText, needle))) {
                html.append("<li><a href=\"sslocal://detail?group_id=").append(a.groupId)
                        .append("&amp;item_id=").append(a.itemId).append("&amp;aggr_type=").append(a.aggrType)
                        .append("\">").append(escape(a.title)).append("</a></li>");
                found++;
            }
        }
        html.append("</ul>");
        if (found == 0) {
            html.append("<p>No results</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(needle);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
