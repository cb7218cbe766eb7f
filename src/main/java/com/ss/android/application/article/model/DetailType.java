/*
 * Tells whether a detail_type value marks a video: true only for the two constants, 5 and 6.
 */
package com.ss.android.application.article.model;

/** Values of an article's detail_type. */
public final class DetailType {
    public static final int YOUTUBE_VIDEO = 5;
    public static final int WEB_VIDEO = 6;

    private DetailType() {
    }

    public static boolean isVideo(int detailType) {
        return detailType == YOUTUBE_VIDEO || detailType == WEB_VIDEO;
    }
}
