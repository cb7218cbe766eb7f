package com.ss.android.uilib.tips;

import android.content.Context;
import android.view.View;

import com.ss.android.uilib.popup.ToastPopup;

/**
 * The tip popup of a {@link com.ss.android.uilib.host.ScrollableHost} that is not a fragment:
 * reuses the popup while it is up and makes a new one after it was dismissed.
 */
public class ScrollableHostHelper {
    private final Context context;
    private ToastPopup popup;

    public ScrollableHostHelper(Context context) {
        this.context = context;
    }

    public void showAt(View root, int iconRes, int textRes) {
        if (root == null) {
            return;
        }
        if (popup == null || popup.isDismissed()) {
            popup = new ToastPopup(context);
        }
        popup.show(root, iconRes, textRes);
    }
}
