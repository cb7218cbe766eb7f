package com.ss.android.application.article.detail;

import com.ss.android.framework.image.ImageUrl;

import java.util.List;
import java.util.Map;

/**
 * One queued download of an image a detail page's HTML asked {@link ImageProvider} for, and what
 * the page is told when it ends.
 */
class ImageRequest {
    /** The JS event the page is sent when the download ends. */
    final String tag;
    /** The event's parameters ("index", "url"; the loader adds "type" and, on failure, "tip"). */
    final Map<String, Object> params;
    /** The addresses the image can be downloaded from. */
    final List<ImageUrl> extra;
    /** Whether the original image (not the thumbnail) is downloaded. */
    final boolean isOrigin;
    /** The group id of the page that asked. */
    final long delay;

    ImageRequest(String tag, Map<String, Object> params, List<ImageUrl> extra, boolean isOrigin, long delay) {
        this.tag = tag;
        this.params = params;
        this.extra = extra;
        this.isOrigin = isOrigin;
        this.delay = delay;
    }
}
