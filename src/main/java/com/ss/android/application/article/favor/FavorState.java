package com.ss.android.application.article.favor;

/**
 * Whether the article opened from the favourites list is still a favourite: FavoriteFragment sets
 * it to true when it opens one, the detail pages set it when the user (un)favours, and on return
 * FavoriteFragment drops the article from its list when it is false.
 */
public final class FavorState {
    public static boolean isFavorite;

    private FavorState() {
    }
}
