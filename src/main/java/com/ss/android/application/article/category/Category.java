package com.ss.android.application.article.category;

/**
 * One category's tip query (ArticleQueryTask.loadCategoryTip): the category and the newest
 * behot_time its list holds go in; whether the server answered, its tip text, how long the tip
 * shows and the count text for the tab come back.
 */
public class Category {
    public final String categoryId;
    /** Seconds; items newer than this count for the tip. 0 sends no bound. */
    public long minBehotTime;
    public boolean success;
    public String tip;
    /** How long the tip stays, as the server gives it. */
    public long duration;
    /** "." for a dot, "···" above 99, else the number; null when the server gave no count. */
    public String countText;

    public Category(String categoryId, long minBehotTime) {
        this.categoryId = categoryId;
        this.minBehotTime = minBehotTime;
    }
}
