/*
 * Routes the fullscreen frame's back key and its reload request to the fragment's onRefresh.
 */
package com.ss.android.application.article.detail.ui;

import android.view.KeyEvent;

import com.ss.android.uilib.base.FullscreenVideoFrame;

/**
 * Key listener of the fullscreen web-video frame: back leaves fullscreen.
 */
class FullscreenCallback implements FullscreenVideoFrame.VideoCompletionListener {
    final DetailFragment fragment;

    FullscreenCallback(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(KeyEvent event) {
        // Both back events are consumed while customView is set, but only the release calls
        // onRefresh, so one press acts once; otherwise the key is left to others.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.fragment.customView != null) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                this.fragment.onRefresh();
            }
            return true;
        }
        return false;
    }

    @Override
    public void reloadVideo() {
        this.fragment.onRefresh();
    }
}
