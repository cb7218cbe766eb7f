package com.ss.android.application.article.comment;

import android.widget.TextView;

/**
 * Told when an EllipsisTextView starts or stops cutting its text short.
 */
public interface EllipsisListener {
    void onEllipsisChanged(TextView view, boolean ellipsized);
}
