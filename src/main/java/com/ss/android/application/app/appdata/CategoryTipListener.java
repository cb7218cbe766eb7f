package com.ss.android.application.app.appdata;

/**
 * Told on the main thread when a category's tip check (AppData.preloadCategory) found new items.
 */
public interface CategoryTipListener {
    /**
     * @param tip       the server's text for the tip
     * @param countText "." for a dot, "···" above 99, else the number of new items
     */
    void onCategoryTip(String categoryId, String tip, String countText);
}
