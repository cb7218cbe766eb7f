/*
 * Load-state view whose retry forces the activity to reload its current item, but only when that
 * id is positive.
 */
package com.ss.android.application.article.detail;

import android.view.View;

import com.ss.android.application.app.appdata.LoadStateView;

class DetailPageView2 extends LoadStateView {

  final DetailActivity activity;

  public DetailPageView2(DetailActivity activity, View view) {
    super(view);
    this.activity = activity;
  }

  @Override
  protected void onRetry() {
    if (activity.currentItemId > 0) {
      activity.asynLoadDetailByForce(activity.currentItemId);
    }
  }
}
