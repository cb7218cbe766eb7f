/*
 * Adds horizontal gaps only to items tagged with a MoreViewHolder. The first item gets edgeSpacing
 * on its left, the last gets edgeSpacing on its right, and the others get spacing on their right.
 * Example: three items get right offsets spacing, spacing, edgeSpacing. Views with any other tag
 * get no offset.
 */
package com.ss.android.application.article.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {
  final ShareDialog host;
  private int spacing;
  private int edgeSpacing;


  public SpacingItemDecoration(ShareDialog host, int spacing, int edgeSpacing) {
    this.host = host;
    this.spacing = spacing;
    this.edgeSpacing = edgeSpacing;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view,
                             RecyclerView parent, RecyclerView.State state) {
    Object obj = view.getTag();
    if (obj instanceof  MoreViewHolder) {
      MoreViewHolder holder = (MoreViewHolder) obj;
      int index = holder.getPosition();
      if (index == 0) {
        outRect.left = edgeSpacing;
      }
      if (index != state.getItemCount() - 1) {
        outRect.right = spacing;
      } else {
        outRect.right = edgeSpacing;
      }
    }
  }
}
