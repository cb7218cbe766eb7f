/*
 * Stand-in for the YouTube Android Player API's YouTubeApiServiceUtil
 * (com.google.android.youtube.player), not the API itself: the YouTube service is the stand-in
 * player of this package (see YouTubePlayerSupportFragment), which is always there.
 */
package com.google.android.youtube.player;

import android.content.Context;

public final class YouTubeApiServiceUtil {

    private YouTubeApiServiceUtil() {
    }

    public static YouTubeInitializationResult isYouTubeApiServiceAvailable(Context context) {
        return YouTubeInitializationResult.SUCCESS;
    }
}
