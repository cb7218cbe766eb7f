/*
 * Pairs a fixed DetailActivity with a mode and loader that other code fills in later.
 */
package com.ss.android.application.article.detail;

import com.ss.android.framework.async.loader.AsyncLoader;

/**
 * A reference for DetailActivity
 */
class DetailActivityRef {
  final DetailActivity activity;
  int mode;
  AsyncLoader loader;

  DetailActivityRef(DetailActivity activity) {
    this.activity = activity;
  }

}
