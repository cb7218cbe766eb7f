package com.ss.android.application.article.detail;

import android.view.View;

/**
 * Callback for an action item picked in a {@link ShareDialog}.
 */
public interface DetailActionListener {
  /**
   * Called with the picked item, its view, and the dialog showing it.
   */
  void onAction(ArticleDetailItem item, View v, ShareDialog s);
}
