/*
 * Turns a past timestamp into text by its age against now. Ages under a minute give one fixed
 * string. Otherwise the age becomes whole minutes, hours, days or 30-day months, and the singular
 * resource is used only when that count is exactly 1. Ages of 365 days or more fall back to the
 * locale's short date format. formatTime and format(long) both read the clock and pass it to
 * format(long, long), which takes now as an argument.
 */
package com.ss.android.utils.app;

import android.content.Context;
import android.text.format.DateFormat;

import com.ss.android.article.base.R;

import java.util.Date;

/**
 * Shows a past time relative to now ("just now", "5 minutes ago" ... "2 months ago"), and
 * times more than a year back as a date.
 */
public class DateFormatter {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /**
     * Months are a flat 30 days, so counts are approximate: an age of 45 days gives 45/30 = 1 and
     * the singular month string.
     */
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private final Context context;

    public DateFormatter(Context context) {
        // Holding the application context, when there is one, keeps a long-lived formatter from
        // pinning an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** {@code timeMs}, in milliseconds since the epoch, shown relative to now. */
    public String formatTime(long timeMs) {
        return format(timeMs, System.currentTimeMillis());
    }

    public String format(long timeMs) {
        return formatTime(timeMs);
    }

    String format(long timeMs, long nowMs) {
        // A time in the future gives a negative age, which is below MINUTE and so reads as "now".
        long age = nowMs - timeMs;
        if (age < MINUTE) {
            return context.getString(R.string.ss_time_now);
        }
        if (age < HOUR) {
            return count(age / MINUTE, R.string.ss_time_minute, R.string.ss_time_minutes);
        }
        if (age < DAY) {
            return count(age / HOUR, R.string.ss_time_hour, R.string.ss_time_hours);
        }
        if (age < MONTH) {
            return count(age / DAY, R.string.ss_time_day, R.string.ss_time_days);
        }
        if (age < YEAR) {
            return count(age / MONTH, R.string.ss_time_month, R.string.ss_time_months);
        }
        return DateFormat.getDateFormat(context).format(new Date(timeMs));
    }

    private String count(long n, int one, int many) {
        // n is never 0 here, because each branch is entered only when the age reaches at least one
        // of its units.
        return n == 1 ? context.getString(one) : context.getString(many, n);
    }
}
