/*
 * ListView that reports overscroll to an OverScrollListener, passing the vertical delta and scroll
 * range captured in overScrollBy, and that stops further overscroll once content is already pulled
 * past the top.
 */
package com.ss.android.application.article.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MyListViewV9 extends ListView {
  OverScrollListener<MyListViewV9> scrollListener;
  int overScrollDeltaY;
  int overScrollRangeY;

  public MyListViewV9(Context context) {
    super(context);
  }

  public MyListViewV9(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MyListViewV9(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void enableOverScroll() {
    setOverScrollMode(OVER_SCROLL_ALWAYS);
  }

  public void setScrollListener(OverScrollListener<MyListViewV9> listener) {
    this.scrollListener = listener;
  }

  @Override
  protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    if (scrollListener != null) {
      scrollListener.onOverScroll(this, scrollY, clampedY, overScrollDeltaY, overScrollRangeY);
    }
  }

  @Override
  protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                 int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
    // Saved for onOverScrolled, which the framework calls from inside super.overScrollBy, so the
    // listener sees the values of this same step.
    overScrollDeltaY = deltaY;
    overScrollRangeY = scrollRangeY;

    // Once content is past the top, a further upward pull gets no allowance: scrollY -10 with
    // deltaY -5 would reach -15, but the framework clamps it to 0 and reports clampedY.
    if (deltaY < 0 && scrollY < 0) {
      maxOverScrollY = 0;
    }

    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
      maxOverScrollX, maxOverScrollY, isTouchEvent);
  }
}
