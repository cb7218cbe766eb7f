/*
 * Activity base that, once its views are built, looks up a FrameLayout with the top_video_holder
 * id. The first call to getVideoPlayer creates an InlineVideoPlayer inside that holder, and the
 * activity releases the player whenever it pauses.
 */
package com.ss.android.application.article.video;

import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.base.R;
import com.ss.android.framework.base.FrameworkBaseActivity;

/**
 * An activity that creates the inline video player on demand and releases it when paused.
 */

public abstract class ArticleVideoFragment extends FrameworkBaseActivity implements VideoPlayerHolder {

  protected VideoPlayer videoPlayer;
  protected FrameLayout videoHolder;

  @Override
  protected void initViews() {
    super.initViews();
    if (rootView != null) {
      View video = rootView.findViewById(R.id.top_video_holder);
      if (video instanceof FrameLayout) {
        videoHolder = (FrameLayout) video;
      }
    }
  }

  @Override
  public VideoPlayer getVideoPlayer() {
    // Returns null until initViews has found a FrameLayout holder; once created, the same player
    // is returned on every call.
    if (videoPlayer == null && videoHolder != null) {
      videoPlayer = new InlineVideoPlayer();
      videoPlayer.init(this, videoHolder);
    }
    return videoPlayer;
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (videoPlayer != null) {
      videoPlayer.release();
    }
  }
}
