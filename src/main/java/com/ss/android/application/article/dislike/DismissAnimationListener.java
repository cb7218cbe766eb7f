/*
 * Dismisses the dialog when its closing animation ends, but only if it is still showing and
 * active, so a dialog already dismissed in the meantime is not dismissed again.
 */
package com.ss.android.application.article.dislike;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
  final DislikeDialog dialog;

  DismissAnimationListener(DislikeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (dialog.isShowing() && dialog.isActive()) {
      dialog.dismiss();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
