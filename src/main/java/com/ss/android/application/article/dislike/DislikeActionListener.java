package com.ss.android.application.article.dislike;

/**
 * The two actions of the dislike dialog; it calls them after it has closed.
 */
public interface DislikeActionListener {
    /** The "hide story" button. */
    void onDislikeClick();

    /** The "save story" button: favour or unfavour the row's article. */
    void onFavoriteClick();
}
