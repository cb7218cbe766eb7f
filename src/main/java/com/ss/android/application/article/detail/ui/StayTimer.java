package com.ss.android.application.article.detail.ui;

/**
 * Stay time of one related item on the video page: the open interval's start (0 when none is
 * open), the time gathered so far in ms and what the row shows.
 */
class StayTimer {
    long startTime;
    long duration;
    Object target;
}
