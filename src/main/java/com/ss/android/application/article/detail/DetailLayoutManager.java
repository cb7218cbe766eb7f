/*
 * Sizes a share list's RecyclerView from its first item only, and lays items out like a normal
 * LinearLayoutManager. onMeasure measures that item through measureItem, which takes a view from
 * the recycler, measures it, writes its height plus margins into a one-slot array and recycles the
 * view. The mode of each incoming spec then decides whether the spec size or the item's size is
 * used.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A LinearLayoutManager that takes its height from the measured height of its first item.
 */
public class DetailLayoutManager extends LinearLayoutManager {

  /**
   * Single-slot output of measureItem, reused on every measure pass.
   */
  private int[] measuredHeights = new int[1];
  final ShareDialog host;

  public DetailLayoutManager(ShareDialog host, Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
    this.host = host;
  }

  /**
   * If the recycler returns no view, measureResult keeps its previous value, which starts at 0.
   */
  private void measureItem(RecyclerView.Recycler recycler, int index,
                           int widthSpec, int heightSpec, int[] measureResult) {
    View itemView = recycler.getViewForPosition(index);
    if (itemView != null) {
      RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) itemView.getLayoutParams();
      itemView.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width),
          ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
      int height = itemView.getMeasuredHeight() + p.bottomMargin;
      measureResult[0] = height + p.topMargin;
      recycler.recycleView(itemView);
    }
  }

  @Override
  public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                        int heightSpec) {
    // At most the first item is measured. An empty adapter falls back to normal measuring. The
    // count is the state's: before the first layout pass it is 0 and the recycler has no item yet.
    int count = Math.min(state.getItemCount(), 1);
    if (count < 1) {
      super.onMeasure(recycler, state, widthSpec, heightSpec);
      return;
    }
    int widthMode = View.MeasureSpec.getMode(widthSpec);
    int heightMode = View.MeasureSpec.getMode(heightSpec);
    int width = View.MeasureSpec.getSize(widthSpec);
    int height = View.MeasureSpec.getSize(heightSpec);
    int measuredWidth = 0;
    int measuredHeight = 0;

    for (int i = 0; i < count; i++) {
      // Both specs are UNSPECIFIED with size i, which is 0 for the only item measured, so the item
      // reports its natural size whatever the RecyclerView's own spec says.
      measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredHeights);
      measuredHeight = measuredHeights[0];
      measuredWidth = width;
    }
    // EXACTLY falls through to AT_MOST's break, so both keep the full spec width; only UNSPECIFIED
    // uses getMinimumWidth.
    switch (widthMode) {
      case View.MeasureSpec.EXACTLY:
        measuredWidth = width;
      case View.MeasureSpec.AT_MOST:
        break;
      case View.MeasureSpec.UNSPECIFIED:
      default:
        measuredWidth = getMinimumWidth();
    }

    // Only EXACTLY takes the spec height. Otherwise the first item's height with margins stands,
    // even above an AT_MOST limit. Example: an item 48 tall with 4 top and 4 bottom margin, under
    // AT_MOST 300, gives 56.
    switch (heightMode) {
      case View.MeasureSpec.EXACTLY:
        measuredHeight = height;
        break;
      case View.MeasureSpec.AT_MOST:
        break;
      case View.MeasureSpec.UNSPECIFIED:
      default:
        break;
    }
    setMeasuredDimension(measuredWidth, measuredHeight);
  }
}
