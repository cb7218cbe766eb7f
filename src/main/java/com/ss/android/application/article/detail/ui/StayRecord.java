package com.ss.android.application.article.detail.ui;

/**
 * Stay time of an item shown in the detail page (e.g. a related article): accumulated time and the
 * start of the running interval (0 when not running).
 */
class StayRecord {
    long startTime;
    long totalTime;
    Object tag;
}
