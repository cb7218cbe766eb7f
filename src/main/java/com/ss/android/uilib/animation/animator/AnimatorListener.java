/*
 * Callback contract matching the nineoldandroids Animator.AnimatorListener. BaseAnimator forwards
 * each of its animator set's four events to the method of the same name.
 */
package com.ss.android.uilib.animation.animator;

import com.nineoldandroids.animation.Animator;

public abstract interface AnimatorListener
{
  public abstract void onAnimationCancel(Animator animator);

  public abstract void onAnimationEnd(Animator animator);

  public abstract void onAnimationRepeat(Animator animator);

  public abstract void onAnimationStart(Animator animator);
}
