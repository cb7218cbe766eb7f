package com.ss.android.uilib.animation.animator;

import android.view.View;
import android.view.animation.Interpolator;

import com.d.a.d_2;

public abstract class BaseAnimator
{
  protected d_2 animatorSet = new d_2();
  /**
   * Subclasses overwrite this in their constructor; AlphaSlideAnimator sets 1000.
   */
  protected long duration = 500L;
  AnimatorListener listener;
  private Interpolator interpolator;
  private long startDelay;

  // Resets the view's animated properties to their default values.
  public static void resetViewState(View view)
  {
    com.d.c.a_2.a(view, 1.0F);
    com.d.c.a_2.e(view, 1.0F);
    com.d.c.a_2.f(view, 1.0F);
    com.d.c.a_2.g(view, 0.0F);
    com.d.c.a_2.h(view, 0.0F);
    com.d.c.a_2.b(view, 0.0F);
    com.d.c.a_2.d(view, 0.0F);
    com.d.c.a_2.c(view, 0.0F);
  }

  protected void animateView(View view)
  {
    // Resetting first makes each run start from the same default property values, not from where a
    // previous run left the view.
    resetViewState(view);
    setupAnimators(view);
    this.animatorSet.c(this.duration);
    if (this.interpolator != null)
      this.animatorSet.a(this.interpolator);
    // A zero or negative delay is not applied.
    if (this.startDelay > 0L)
      this.animatorSet.b(this.startDelay);
    // The listener field is read again at each callback, so a later setListener changes who
    // receives events.
    if (this.listener != null)
      // Forwards the animator set's callbacks to the listener.
      this.animatorSet.a(new com.d.a.b_2()
      {
        public void a(com.d.a.a_2 animator)
        {
          BaseAnimator.this.listener.onAnimationCancel(animator);
        }

        public void b(com.d.a.a_2 animator)
        {
          BaseAnimator.this.listener.onAnimationRepeat(animator);
        }

        public void c(com.d.a.a_2 animator)
        {
          BaseAnimator.this.listener.onAnimationStart(animator);
        }

        public void d(com.d.a.a_2 animator)
        {
          BaseAnimator.this.listener.onAnimationEnd(animator);
        }
      });
    this.animatorSet.a();
  }

  public BaseAnimator setListener(AnimatorListener listener)
  {
    this.listener = listener;
    return this;
  }

  /**
   * Called on every start, after the view state has been reset.
   */
  public abstract void setupAnimators(View view);

  public void start(View view)
  {
    animateView(view);
  }
}
