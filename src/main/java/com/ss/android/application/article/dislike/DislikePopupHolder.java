/*
 * Wraps a PopupWindow so it can be dismissed; window must be set first.
 */
package com.ss.android.application.article.dislike;

import android.widget.PopupWindow;

public class DislikePopupHolder {

    PopupWindow window;

    public void dismiss() {
        window.dismiss();
    }
}
