/*
 * Click listener that asks the fragment to load its video HTML.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
  final DetailFragment2 fragment;

  VideoClickListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.loadVideoHtml();
  }
}
