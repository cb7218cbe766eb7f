package com.ss.android.application.article.category;

/**
 * The look of the category bar and the channel grid: Light (title bar above the tabs), Dark (the
 * tabs are the title bar), and the two light variants of the lightning and volt builds, whose
 * selected tab takes the indicator colour.
 */
public enum ThemeMode {
    Light, Dark, LIGHTNING, VOLT
}
