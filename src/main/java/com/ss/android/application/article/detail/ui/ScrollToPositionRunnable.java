/*
 * Runnable that selects a fixed list position in the fragment's view holder when run; viewHolder
 * must be non-null by then.
 */
package com.ss.android.application.article.detail.ui;

class ScrollToPositionRunnable implements Runnable {
  final DetailFragment2 fragment;
  final int position;

  ScrollToPositionRunnable(DetailFragment2 fragment, int position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void run() {
    fragment.viewHolder.list.setSelection(position);
  }
}
