/*
 * On click, resets the fragment's bottom actions with an empty string, zero and true, and does
 * nothing while bottomActions is null.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class BottomActionsClickListener implements View.OnClickListener {
  final DetailFragment2 fragment;

  BottomActionsClickListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    if (fragment.bottomActions != null) {
      fragment.bottomActions.update("", 0L, true);
    }
  }
}
