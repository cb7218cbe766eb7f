// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * Web panels: the feed cell that places one in a category's list, the page it shows (template) and the data the
 * page is handed. The cell names both addresses; the app fetches them itself.
 */
public final class PanelRoutes {
    /** The host the cells name; the app's server setting sends every host to this server. */
    static final String HOST = "http://news.example";

    private PanelRoutes() {}

    public static void register(NewsServer server) {
        NewsData data = server.data();
        server.route("GET", "/api/{version}/panel/template", (req, params) -> template(panel(data, req.query)));
        server.route("GET", "/api/{version}/panel/data", (req, params) -> panel(data, req.query).data);
    }

    /** The feed cell (cell_type 4) of a panel; the feed gives it its behot_time. */
    static JsonObject cell(NewsData.Panel p) {
        JsonObject cell = new JsonObject();
        cell.addProperty("cell_type", 4);
        cell.addProperty("id", p.id);
        cell.addProperty("cell_height", p.cellHeight);
        cell.addProperty("event_name", p.eventName);
        cell.addProperty("refresh_interval", p.refreshInterval);
        cell.addProperty("template_md5", md5(p.templateHtml));
        cell.addProperty("template_url", HOST + "/api/217/panel/template?id=" + p.id);
        cell.addProperty("data_url", HOST + "/api/217/panel/data?id=" + p.id);
        return cell;
    }

    /** GET panel/template?id=: {template_html, template_md5, base_url, local_scripts}. */
    static JsonObject template(NewsData.Panel p) {
        JsonArray scripts = new JsonArray();
        if (p.localScripts != null) {
            p.localScripts.forEach(scripts::add);
        }
        JsonObject out = new JsonObject();
        out.addProperty("template_html", p.templateHtml);
        out.addProperty("template_md5", md5(p.templateHtml));
        out.addProperty("base_url", "");
        out.add("local_scripts", scripts);
        return out;
    }

    private static NewsData.Panel panel(NewsData data, Map<String, String> query) throws ApiException {
        long id = ArticleRoutes.requireLong(query, "id");
        NewsData.Panel p = data.panel(id);
        if (p == null) {
            throw new ApiException("no panel " + id);
        }
        return p;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
