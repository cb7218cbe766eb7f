package com.ss.android.framework.reading;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tracks the reading of one page (an article's web page): each stretch between start and stop
 * becomes a Record with how long it lasted and how many of the page's screens were seen. A screen
 * counts as seen once the page was scrolled to it while reading (onPageScrolled), the first one at
 * start. Each record goes to the listeners registered under the tracker's key.
 */
public class ReadTracker {
    /** Screens beyond this many are counted as the last one. */
    public static final int MAX_PAGES = 31;

    public final Context context;
    /** Names the page: group id, page index and url. */
    public final String key;
    /** The kind of page (4: an article's web page). */
    public final int type;
    /** The listener registered for this page, if any. */
    public ReadTrackListener listener;

    private final List<Record> records = new ArrayList<>();
    private int pageCount = 1;
    private int maxPages = MAX_PAGES;
    private int currentPage;
    /** One bit per screen seen in the running stretch. */
    private int seenPages;
    private long startTime;
    private long startRealtime;
    private boolean running;

    public static class Record {
        /** When the stretch started (ms since 1970). */
        public final long startTime;
        public final long duration;
        public final int pagesRead;
        public final int pageCount;

        Record(long startTime, long duration, int pagesRead, int pageCount) {
            this.startTime = startTime;
            this.duration = duration;
            this.pagesRead = pagesRead;
            this.pageCount = pageCount;
        }
    }

    public ReadTracker(Context context, String key, int type) {
        this.context = context;
        this.key = key;
        this.type = type;
    }

    /** Registers the listener with ReadTrackManager under this tracker's key. */
    public void setListener(ReadTrackListener listener) {
        if (this.listener != null) {
            ReadTrackManager.getInstance().unregister(this.listener, key);
        }
        this.listener = listener;
        if (listener != null) {
            ReadTrackManager.getInstance().register(listener, key);
        }
    }

    /** How many screens the page has now, counting at most maxPages (at most MAX_PAGES). */
    public void setPageCount(int count, int maxPages) {
        this.maxPages = Math.max(1, Math.min(MAX_PAGES, maxPages));
        this.pageCount = Math.max(1, Math.min(count, this.maxPages));
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            startRealtime = SystemClock.elapsedRealtime();
            seenPages = 0;
            markSeen(currentPage);
        }
    }

    /** The page was scrolled so that the given screen (0 the first) is shown. */
    public synchronized void onPageScrolled(int page) {
        currentPage = Math.max(0, Math.min(page, maxPages - 1));
        if (running) {
            markSeen(currentPage);
        }
    }

    public void stop() {
        Record record;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            record = new Record(startTime, SystemClock.elapsedRealtime() - startRealtime,
                    Integer.bitCount(seenPages), Math.max(pageCount, Integer.bitCount(seenPages)));
            records.add(record);
        }
        ReadTrackManager.getInstance().dispatch(this, record);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** The finished stretches, oldest first. */
    public synchronized List<Record> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(records));
    }

    private void markSeen(int page) {
        seenPages |= 1 << page;
    }
}
