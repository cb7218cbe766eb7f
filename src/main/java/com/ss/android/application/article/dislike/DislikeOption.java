package com.ss.android.application.article.dislike;

import com.ss.android.application.article.model.FeedItem;

/**
 * What the user dislikes: the row the dialog was opened for.
 */
public class DislikeOption {
    public final FeedItem cell;

    public DislikeOption(FeedItem cell) {
        this.cell = cell;
    }
}
