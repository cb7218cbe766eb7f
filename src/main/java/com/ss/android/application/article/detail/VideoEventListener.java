/*
 * Receives a tagged event with its extra data and a delay value.
 */
package com.ss.android.application.article.detail;

import java.util.Map;

public interface VideoEventListener {
    void onEvent(String tag, Map<String, Object> extra, long delay);
}
