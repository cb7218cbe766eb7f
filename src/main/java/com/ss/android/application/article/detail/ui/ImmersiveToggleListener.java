/*
 * Toggles immersive mode on click by inverting the immersive flag of the info shown in the view
 * holder's header; nothing happens while the holder or that info is null.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

import com.ss.android.application.article.detail.ArticleInfo;
import com.ss.android.application.article.detail.DetailViewHolder3;

class ImmersiveToggleListener implements View.OnClickListener {
  final DetailFragment2 fragment;

  ImmersiveToggleListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    DetailViewHolder3 holder = fragment.viewHolder;
    if (holder != null) {
      ArticleInfo info = holder.header.info;
      if (info != null) {
        fragment.setImmersive(!info.immersive);
      }
    }
  }
}
