/*
 * PromotionManager notifies these listeners on the main thread after it applies a loaded or
 * fetched snapshot.
 */
package com.ss.android.application.app.mine;

public interface PromotionListener {

    void onPromotionChanged();
}
