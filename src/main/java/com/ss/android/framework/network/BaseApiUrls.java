package com.ss.android.framework.network;

/**
 * The app's own server addresses: its API, its services and its sign-in, beside the log and
 * monitoring addresses of {@link ApiUrls}.
 */
public class BaseApiUrls extends ApiUrls {
    public static String buildApiUrl(String path) {
        return buildMainUrl(path);
    }

    public static String buildServiceUrl(String path) {
        return buildIsubUrl(path);
    }

    public static String buildAuthUrl(String path) {
        return buildIchannelUrl(path);
    }
}
