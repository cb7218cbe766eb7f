/*
 * On click, marks login as required in the app config, then resets the bottom actions with an
 * empty string, zero and true when they exist.
 */
package com.ss.android.application.article.detail.ui;

import android.view.View;

class CommentBarClickListener implements View.OnClickListener {
  final DetailFragment2 fragment;

  CommentBarClickListener(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.appConfig.setLoginRequired(true);
    if (fragment.bottomActions != null) {
      fragment.bottomActions.update("", 0L, true);
    }
  }
}
