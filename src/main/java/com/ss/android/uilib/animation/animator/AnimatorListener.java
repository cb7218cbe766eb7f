package com.ss.android.uilib.animation.animator;

/**
 * Receives the events that BaseAnimator forwards when a listener is set.
 */
public abstract interface AnimatorListener
{
  public abstract void onAnimationCancel(com.d.a.a_2 animator);

  public abstract void onAnimationEnd(com.d.a.a_2 animator);

  public abstract void onAnimationRepeat(com.d.a.a_2 animator);

  public abstract void onAnimationStart(com.d.a.a_2 animator);
}
