/*
 * Stand-in for the Umeng analytics SDK's AnalyticsConfig (com.umeng.analytics), not the SDK
 * itself: it keeps the settings the app hands it in memory and sends nothing anywhere.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    private static boolean encrypt;
    private static String channel;

    public static synchronized void enableEncrypt(boolean enable) {
        encrypt = enable;
    }

    public static synchronized void setChannel(String name) {
        channel = name;
    }

    public static synchronized boolean isEncryptEnabled() {
        return encrypt;
    }

    public static synchronized String getChannel() {
        return channel;
    }
}
