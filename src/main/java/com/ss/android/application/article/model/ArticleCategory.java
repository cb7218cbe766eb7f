package com.ss.android.application.article.model;

/**
 * The kind of item an ArticleItem is: a news article, or a short essay (text post).
 */
public enum ArticleCategory {
    ARTICLE,
    ESSAY
}
