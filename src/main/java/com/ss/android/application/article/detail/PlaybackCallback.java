package com.ss.android.application.article.detail;

/**
 * Callbacks for playback starting, stopping, moving between items and completing.
 */
public interface PlaybackCallback {
    void onStart();
    void onStop();
    void onNext();
    void onPrevious();
    void onComplete();
}
