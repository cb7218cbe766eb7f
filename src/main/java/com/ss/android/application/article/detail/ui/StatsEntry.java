package com.ss.android.application.article.detail.ui;

import com.ss.android.framework.reading.ReadTracker;

/**
 * The read tracking of one page on the video page: its state (negative once finished) and its
 * tracker.
 */
class StatsEntry {
    int state;
    ReadTracker task;
}
