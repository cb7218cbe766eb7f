package com.ss.android.application.app.feedback;

/**
 * The last feedback list the app fetched, kept for the process: the feedback screen shows it
 * while it asks the server again. The exit path clears it.
 */
public class FeedbackManager {
    private static FeedbackMessage cache;

    public static synchronized FeedbackMessage getCache() {
        return cache;
    }

    static synchronized void setCache(FeedbackMessage message) {
        cache = message;
    }

    public static synchronized void clearCache() {
        cache = null;
    }
}
