/*
 * Three plural-string names map to consecutive IDs starting at 2131165184, in name order.
 */
package com.ss.android.article.base;

public final class R$plurals {
    public static final int tw__time_hours = 2131165184;
    public static final int tw__time_mins = 2131165185;
    public static final int tw__time_secs = 2131165186;
}
