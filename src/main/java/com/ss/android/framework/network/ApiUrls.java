/*
 * Builds absolute HTTPS endpoint URLs by joining one of five fixed hosts to a path. It also
 * exposes constants for the event, location, log-config, monitor and device-token endpoints.
 */
package com.ss.android.framework.network;

public class ApiUrls {
    public static final String appEventUrl = buildLogUrl("/api/217/service/app_event");
    public static final String locationUpdateUrl = buildMainUrl("/api/217/location/update");
    public static final String appLogConfigUrl = buildLogUrl("/api/217/service/app_log_config");
    public static final String appMonitorUrl = buildMonUrl("/api/217/service/app_monitor");
    public static final String updateDeviceTokenUrl = buildMainUrl("/api/217/service/update_device_token");

    /**
     * This is plain concatenation with no separator added or checked. For example, "/x" becomes
     * the main host followed by /x, so each path must begin with a slash.
     */
    protected static String buildMainUrl(String path) {
        return "https://i.service.example" + path;
    }

    protected static String buildIsubUrl(String path) {
        return "https://isub.service.example" + path;
    }

    protected static String buildIchannelUrl(String path) {
        return "https://ichannel.service.example" + path;
    }

    public static String buildLogUrl(String path) {
        return "https://log.service.example" + path;
    }

    public static String buildMonUrl(String path) {
        return "https://mon.service.example" + path;
    }
}
