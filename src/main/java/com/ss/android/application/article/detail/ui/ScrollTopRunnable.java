/*
 * Runnable that defers the fragment's scroll to the top until it is run.
 */
package com.ss.android.application.article.detail.ui;

class ScrollTopRunnable implements Runnable {
  final DetailFragment2 fragment;

  ScrollTopRunnable(DetailFragment2 fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.scrollToTop();
  }
}
