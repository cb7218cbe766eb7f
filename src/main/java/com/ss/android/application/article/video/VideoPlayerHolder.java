package com.ss.android.application.article.video;

/**
 * Provides the video player of its host.
 */

public interface VideoPlayerHolder{
  /**
   * May return null when the host has no place to show a player.
   */
  VideoPlayer getVideoPlayer();
}
