/*
 * Base for the settings panels. The constructor stores the host, icons and container, then calls
 * createContentView, so subclasses build their views during super construction, before their own
 * field initializers run. onBind is the hook subclasses use for theming.
 */
package com.ss.android.application.article.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

abstract class SettingPanel {
  protected int layoutRes;
  protected ImageView leftIcon;
  protected ImageView rightIcon;
  protected FrameLayout container;
  protected View contentView;
  final DetailSettingsDialog host;

  public SettingPanel(DetailSettingsDialog host, ImageView leftIcon, ImageView rightIcon, FrameLayout container,
                      LayoutInflater inflater) {
    this.host = host;
    this.layoutRes = -1;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.container = container;
    this.contentView = createContentView(inflater);
  }

  abstract View createContentView(LayoutInflater inflater);

  void onBind() {
  }
}
