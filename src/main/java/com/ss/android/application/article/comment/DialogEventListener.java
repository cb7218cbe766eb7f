package com.ss.android.application.article.comment;

/**
 * What the comment dialog offers its platform rows and its ImeFrameLayout.
 */
public interface DialogEventListener {
    void dismissIfShowing();

    void onRefresh();

    void onDismissed();

    /** Updates the submit and publish buttons to the current text and platform choice. */
    void refreshState();

    int getItemLayout();

    /** From the ImeFrameLayout: 0 the back key came before the IME took it, 1 the IME was shown. */
    void confirmed(int state);
}
