package com.ss.android.application.article.detail.ui;

/**
 * Reading record of one page (URL) visited inside an article's WebView: its order of visit, the
 * deepest scroll reached and the read progress derived from it.
 */
class PageInfo {
    String url;
    /** 0 for the first page of the article. */
    int index;
    /** Deepest scroll offset reached, in px. */
    int scrollY;
    /** Largest fraction of the content seen, 0..1. */
    float maxProgress;
    int pageCount;
}
