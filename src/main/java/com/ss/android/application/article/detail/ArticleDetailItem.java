package com.ss.android.application.article.detail;

/**
 * An action entry passed to {@link DetailActionListener}.
 */
public class ArticleDetailItem {
  /**
   * Filled by the caller. DetailSettingsDialog opens its display settings panel when type is 4.
   */
  public String title;
  public int count;
  public int index;
  public int type;
  public boolean selected = false;
}
