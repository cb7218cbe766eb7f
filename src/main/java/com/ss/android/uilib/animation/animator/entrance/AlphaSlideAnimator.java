package com.ss.android.uilib.animation.animator.entrance;

import android.util.DisplayMetrics;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ss.android.uilib.animation.animator.BaseAnimator;

public class AlphaSlideAnimator extends BaseAnimator
{
  public AlphaSlideAnimator()
  {
    this.duration = 1000L;
  }

  // Fades the view in while it slides in from the left and settles with a small overshoot.
  public void setupAnimators(View view)
  {
    DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
    // Only the starting offset scales with density. At density 3 it is -750, while 30 and -10 stay
    // unscaled.
    this.animatorSet.playTogether(new Animator[] { ObjectAnimator.ofFloat(view, "alpha", new float[] { 0.0F, 1.0F, 1.0F, 1.0F }), ObjectAnimator.ofFloat(view, "translationX", new float[] { displayMetrics.density * -250.0F, 30.0F, -10.0F, 0.0F }) });
  }
}
