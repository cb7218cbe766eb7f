// Part of the stand-in for the app's news server (used by the app's tests and by the start command); not the real server.
package com.ss.android.stubserver;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Server alerts. An alert is configured for one device (device_id) or for every device ("") with
 * alert_config, and check_alert hands it to each device once, as an sslocal://alert URL the app
 * opens after {@code delay} ms. With nothing (left) to hand out, check_alert answers an alert
 * with an empty URL whose delay is the time until the next check is worth making. Kept in memory.
 */
public final class AlertRoutes {
    /** The delay (ms) answered when there is no alert for the device. */
    static final long CHECK_AGAIN_MS = 30 * 60 * 1000L;

    private static final String[] FIELDS = {"id", "title", "message", "cancel_id", "cancel_title", "cancel_action",
            "button0_id", "button0_title", "button0_action", "button1_id", "button1_title", "button1_action",
            "log_extra"};

    private static final class Alert {
        final Map<String, String> fields;
        final long delay;
        final Set<String> deliveredTo = new HashSet<>();

        Alert(Map<String, String> fields, long delay) {
            this.fields = fields;
            this.delay = delay;
        }
    }

    private final Map<String, Alert> byDevice = new HashMap<>(); // guarded by this
    private long nextId = 1;

    private AlertRoutes() {}

    public static void register(NewsServer server) {
        AlertRoutes routes = new AlertRoutes();
        server.route("POST", "/api/{version}/service/check_alert", (req, params) -> routes.check(req.query));
        server.route("POST", "/api/{version}/service/alert_config", (req, params) -> routes.configure(req.query));
    }

    /**
     * POST check_alert: device_id (the body, the app's gzip JSON stats, is not read). Answers
     * {alert:{delay, open_url}}: the device's own alert before the one for every device, each once.
     */
    synchronized JsonObject check(Map<String, String> query) {
        String device = owner(query);
        Alert alert = byDevice.get(device);
        if (alert == null || alert.deliveredTo.contains(device)) {
            alert = byDevice.get("");
        }
        JsonObject out = new JsonObject();
        JsonObject body = new JsonObject();
        if (alert != null && !alert.deliveredTo.contains(device)) {
            alert.deliveredTo.add(device);
            body.addProperty("delay", alert.delay);
            body.addProperty("open_url", url(alert.fields));
        } else {
            body.addProperty("delay", CHECK_AGAIN_MS);
            body.addProperty("open_url", "");
        }
        out.add("alert", body);
        return out;
    }

    /**
     * POST alert_config: device_id ("" or absent = every device), delay (ms, default 0), and the
     * alert's fields (title, message, cancel_title, cancel_action, button0_title, button0_action,
     * button1_title, button1_action, the *_id fields, log_extra; id is made when absent). An empty
     * message removes that alert. Answers {id} ("" after a removal).
     */
    synchronized JsonObject configure(Map<String, String> query) throws ApiException {
        String device = owner(query);
        JsonObject out = new JsonObject();
        if (query.getOrDefault("message", "").trim().isEmpty()) {
            byDevice.remove(device);
            out.addProperty("id", "");
            return out;
        }
        long delay = ArticleRoutes.optInt(query, "delay", 0);
        if (delay < 0) {
            throw new ApiException("negative delay");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String name : FIELDS) {
            String value = query.getOrDefault(name, "").trim();
            if (!value.isEmpty()) {
                fields.put(name, value);
            }
        }
        fields.putIfAbsent("id", String.valueOf(nextId++));
        byDevice.put(device, new Alert(fields, delay));
        out.addProperty("id", fields.get("id"));
        return out;
    }

    private static String url(Map<String, String> fields) {
        StringBuilder url = new StringBuilder("sslocal://alert");
        char sep = '?';
        for (Map.Entry<String, String> e : fields.entrySet()) {
            url.append(sep).append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8).replace("+", "%20"));
            sep = '&';
        }
        return url.toString();
    }

    private static String owner(Map<String, String> query) {
        return query.getOrDefault("device_id", "").trim();
    }
}
