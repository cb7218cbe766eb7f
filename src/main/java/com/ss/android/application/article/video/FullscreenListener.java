/*
 * Callback told whether the player has just entered or left full-screen.
 */
package com.ss.android.application.article.video;

public interface FullscreenListener {
  void onFullscreenChanged(boolean isFullscreen);
}
