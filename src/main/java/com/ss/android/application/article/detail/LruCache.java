/*
 * Access-ordered LinkedHashMap (third constructor argument true), so reads refresh recency; after
 * each insertion the eldest entry is evicted once size exceeds maxSize.
 */
package com.ss.android.application.article.detail;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple LRU cache with long keys.
 */
class LruCache<T> extends LinkedHashMap<Long, T> {
  final int maxSize;

  public LruCache(int maxSize, int initialCapacity) {
    super(initialCapacity, 0.75f, true);
    this.maxSize = maxSize;
    // The check runs after super, so a bad maxSize still throws before the cache can be used.
    if (maxSize <= 0) {
      throw new IllegalArgumentException("maxSize <= 0");
    }
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry<Long, T> eldest) {
    return size() > maxSize;
  }
}
