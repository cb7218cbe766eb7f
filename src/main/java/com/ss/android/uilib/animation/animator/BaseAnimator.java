/*
 * Base for view animations built on nineoldandroids. start calls animateView, which resets the
 * view and lets the subclass fill the shared animatorSet through setupAnimators. It then applies
 * the duration, the optional interpolator and start delay, attaches a bridge to the local
 * AnimatorListener, and starts the set. Call setListener before start for the listener to be
 * attached on that run.
 */
package com.ss.android.uilib.animation.animator;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

public abstract class BaseAnimator
{
  /**
   * Filled by setupAnimators. The settings in animateView apply to the whole set, and the same set
   * is started again on every call.
   */
  protected AnimatorSet animatorSet = new AnimatorSet();
  /**
   * Duration in milliseconds. It is 500 unless a subclass changes it, as AlphaSlideAnimator sets
   * 1000 in its constructor.
   */
  protected long duration = 500L;
  AnimatorListener listener;
  private Interpolator interpolator;
  private long startDelay;
  /**
   * Non-null once the bridge has been added, which stops repeated starts from registering it twice
   * and delivering each event twice.
   */
  private Animator.AnimatorListener forwardingListener;

  // Resets the view's animated properties to their default values.
  public static void resetViewState(View view)
  {
    ViewHelper.setAlpha(view, 1.0F);
    ViewHelper.setScaleX(view, 1.0F);
    ViewHelper.setScaleY(view, 1.0F);
    ViewHelper.setTranslationX(view, 0.0F);
    ViewHelper.setTranslationY(view, 0.0F);
    ViewHelper.setRotation(view, 0.0F);
    ViewHelper.setRotationY(view, 0.0F);
    ViewHelper.setRotationX(view, 0.0F);
  }

  protected void animateView(View view)
  {
    // Resetting first makes the view start from alpha 1, unit scale and no translation or
    // rotation, rather than from whatever an earlier run left.
    resetViewState(view);
    setupAnimators(view);
    this.animatorSet.setDuration(this.duration);
    if (this.interpolator != null)
      this.animatorSet.setInterpolator(this.interpolator);
    if (this.startDelay > 0L)
      this.animatorSet.setStartDelay(this.startDelay);
    if (this.listener != null && this.forwardingListener == null)
      // Forwards the animator set's callbacks to the listener.
      this.animatorSet.addListener(this.forwardingListener = new Animator.AnimatorListener()
      {
        public void onAnimationCancel(Animator animator)
        {
          // The listener field is read when the callback fires, so a listener replaced after the
          // bridge exists still receives the events.
          BaseAnimator.this.listener.onAnimationCancel(animator);
        }

        public void onAnimationRepeat(Animator animator)
        {
          BaseAnimator.this.listener.onAnimationRepeat(animator);
        }

        public void onAnimationStart(Animator animator)
        {
          BaseAnimator.this.listener.onAnimationStart(animator);
        }

        public void onAnimationEnd(Animator animator)
        {
          BaseAnimator.this.listener.onAnimationEnd(animator);
        }
      });
    this.animatorSet.start();
  }

  public BaseAnimator setListener(AnimatorListener listener)
  {
    this.listener = listener;
    return this;
  }

  public abstract void setupAnimators(View view);

  public void start(View view)
  {
    animateView(view);
  }
}
