/*
 * Root of the dislike popup that turns touches outside its content into dismiss events. Each draw
 * records the content layout's box in its parent's coordinates, and touch interception tests each
 * event's position against that box.
 */
package com.ss.android.application.article.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.article.base.R;

public class DislikeRelativeLayout extends RelativeLayout {
  View mainLayout;
  DislikeDismissListener listener;
  int[] screenLocation = new int[2];
  Rect bounds = new Rect();

  public DislikeRelativeLayout(Context context) {
    super(context);
  }

  public DislikeRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Returns the view's box relative to its parent, or null for a null view.
   */
  private Rect rectOf(View view) {
    if (view == null) {
      return null;
    } else {
      return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
  }

  /**
   * Looks up the content view by id again on every call.
   */
  private void updateBounds() {
    mainLayout = findViewById(R.id.dislike_dialog_main_layout);
    mainLayout.getLocationOnScreen(screenLocation);
    bounds = rectOf(mainLayout);
  }

  public void setListener(DislikeDismissListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Refreshing on every draw keeps the bounds current after the content moves or resizes.
    updateBounds();
  }

  // A touch outside the dialog content is consumed and reported as a dismiss.
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    int x = (int) ev.getX();
    int y = (int) ev.getY();
    if (bounds != null && !bounds.contains(x, y)) {
      if (listener != null) {
        listener.onDismiss();
      }
      // Returning true intercepts the gesture so no child receives it; touches inside the bounds
      // fall through to the buttons.
      return true;
    }
    return false;
  }
}
