/*
 * A single static level gates all output. Each method forwards to android.util.Log only when its
 * priority is at or above that level, using Log's ordering VERBOSE < DEBUG < INFO < WARN < ERROR.
 * The word-named methods delegate to v, d, i, w or e. Messages pass through String.valueOf, so a
 * null message prints as "null".
 */
package com.ss.android.utils.kit;

import android.util.Log;

/**
 * The app's log: writes through android.util.Log when the message's level reaches the current
 * one. The level starts at INFO, so debug and verbose lines stay quiet until the application
 * lowers it in debug builds.
 */
public class Logger {
    private static int level = Log.INFO;

    /**
     * Passing Log.ASSERT silences even errors, since it is above ERROR; Log.VERBOSE lets
     * everything through.
     */
    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    /**
     * True only at DEBUG or VERBOSE.
     */
    public static boolean isDebug() {
        return level <= Log.DEBUG;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean debug() {
        return isDebug();
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Writes at debug priority, not info.
     */
    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Throwables are written at warn priority under the tag "Logger", with their stack trace; null
     * is ignored.
     */
    public static void logThrowable(Throwable t) {
        if (level <= Log.WARN && t != null) {
            Log.w("Logger", t.toString(), t);
        }
    }

    public static void logException(Exception e) {
        logThrowable(e);
    }
}
