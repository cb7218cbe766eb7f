package com.ss.android.application.article.detail;

/**
 * Told which mark a {@link RangeSeekbar} settled on, with the mark's text.
 */
public interface SeekListener {
    void onSelected(int index, String text);
}
