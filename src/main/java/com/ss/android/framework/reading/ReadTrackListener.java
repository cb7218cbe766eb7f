package com.ss.android.framework.reading;

/**
 * Hears the reading of the pages registered with ReadTrackManager under a key.
 */
public interface ReadTrackListener {
    /** A stretch of reading of the tracker's page ended. */
    void onReadRecorded(ReadTracker tracker, ReadTracker.Record record);
}
