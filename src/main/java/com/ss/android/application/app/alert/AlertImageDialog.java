package com.ss.android.application.app.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * The frame of an image alert: no title bar and a transparent window, so only the content
 * layout (image, cancel and confirm) shows.
 */
class AlertImageDialog extends Dialog {
    AlertImageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
