package com.ss.android.application.article.model;

import android.content.Context;

import java.util.Locale;

/**
 * Short forms of counts for labels: 999 stays "999", 1234 becomes "1.2K", 15000 "15K", 2500000
 * "2.5M". Negative counts show as "0".
 */
public class TimeFormatUtils {

    public static String formatCount(Context context, long count) {
        if (count < 1000) {
            return String.valueOf(Math.max(0, count));
        }
        if (count < 1000000) {
            return shorten(count / 1000.0, "K");
        }
        return shorten(count / 1000000.0, "M");
    }

    /** The same short form as {@link #formatCount}. */
    public static String format(Context context, long count) {
        return formatCount(context, count);
    }

    /** The same short form as {@link #formatCount}. */
    public static String formatTime(Context context, long count) {
        return formatCount(context, count);
    }

    private static String shorten(double value, String unit) {
        // One decimal below 10 ("1.2K"), none above ("15K"); a trailing ".0" is dropped.
        if (value < 10) {
            double rounded = Math.floor(value * 10) / 10;
            if (rounded == Math.floor(rounded)) {
                return String.format(Locale.US, "%d%s", (long) rounded, unit);
            }
            return String.format(Locale.US, "%.1f%s", rounded, unit);
        }
        return String.format(Locale.US, "%d%s", (long) Math.floor(value), unit);
    }
}
