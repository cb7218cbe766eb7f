package com.ss.android.utils.app;

/**
 * The short form of an address shown in a title bar: no scheme, no trailing slash.
 */
public class UrlFormatter {
    public static String format(String url) {
        if (url == null) {
            return "";
        }
        String shown = url.replaceFirst("(?i)^https?://", "");
        if (shown.endsWith("/")) {
            shown = shown.substring(0, shown.length() - 1);
        }
        return shown;
    }
}
