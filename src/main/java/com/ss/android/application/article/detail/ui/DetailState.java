/*
 * Pairs a list position with a ReadTracker for the article.
 */
package com.ss.android.application.article.detail.ui;

import com.ss.android.framework.reading.ReadTracker;

class DetailState {
    int position;
    ReadTracker article;
}
