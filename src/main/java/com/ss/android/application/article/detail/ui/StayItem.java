package com.ss.android.application.article.detail.ui;

/**
 * Stay time of one related item: the open interval's start (0 when none is open), the time
 * gathered so far and the row's tag.
 */
class StayItem {
    long startTime;
    long totalTime;
    Object tag;
}
