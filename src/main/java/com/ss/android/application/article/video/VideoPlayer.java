/*
 * Contract for a video player that is set up with init, plays an article's video over a target
 * view, tracks full-screen state and position, and is let go with release.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.model.Article;

public interface VideoPlayer {

  void init(Context context, ViewGroup splashView);

  void syncPosition();

  void play(Article data, View targetView);

  boolean isFullscreen();

  void setFullscreen(boolean fullscreen);

  int getPosition();

  void setYoutubeFullscreen(boolean fullscreen);

  void release();

  String getArticleId();

  void setListener(EventCallback listener);
}
