package com.ss.android.application.article.detail;

/**
 * Which way a drag moves the {@link RangeSeekbar} cursor.
 */
public enum SeekDirection {
    LEFT,
    RIGHT
}
