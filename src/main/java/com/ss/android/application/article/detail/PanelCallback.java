package com.ss.android.application.article.detail;

/**
 * Callbacks for a panel expanding, collapsing or being toggled.
 */
public interface PanelCallback {
    void onExpand();
    void onToggle(boolean show);
    void onCollapse();
}
