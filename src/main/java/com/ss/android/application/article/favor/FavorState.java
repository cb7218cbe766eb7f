package com.ss.android.application.article.favor;

/** Set when the user (un)favours an article on a detail page: the favourites list must reload. */
public final class FavorState {
    public static boolean isFavorite;

    private FavorState() {
    }
}
