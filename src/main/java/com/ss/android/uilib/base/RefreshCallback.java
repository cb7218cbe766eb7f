/*
 * A single-method callback, onRefresh, that callers invoke to request a refresh.
 */
package com.ss.android.uilib.base;

public interface RefreshCallback {
    void onRefresh();
}
