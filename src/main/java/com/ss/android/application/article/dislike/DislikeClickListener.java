/*
 * Records which button was clicked in the dialog, then starts the animated dismissal that later
 * reads that id.
 */
package com.ss.android.application.article.dislike;

import android.view.View;

class DislikeClickListener implements View.OnClickListener {
  final DislikeDialog dialog;

  DislikeClickListener(DislikeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.clickedId = view.getId();

    dialog.dismissAnimated();
  }
}
