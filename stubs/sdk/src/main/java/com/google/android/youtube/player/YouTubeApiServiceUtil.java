/*
 * Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil
 * (com.google.android.youtube.player), not the API itself: the YouTube service never runs on this
 * machine, so it is always reported missing and the app falls back to its web video page.
 */
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SERVICE_MISSING;
    }
}
