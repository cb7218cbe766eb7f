package com.ss.android.uilib.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ss.android.uilib.R;

/**
 * A toast-like tip in the middle of a screen: an icon over a line of text, gone after
 * {@link #DURATION} ms. Once dismissed it stays dismissed; hosts then make a new one.
 */
public class ToastPopup {
    static final long DURATION = 2000L;

    private final PopupWindow window;
    private final ImageView iconView;
    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    private boolean dismissed;

    public ToastPopup(Context context) {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_toast, null);
        iconView = (ImageView) content.findViewById(R.id.icon);
        textView = (TextView) content.findViewById(R.id.text);
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setTouchable(false);
        window.setAnimationStyle(R.style.ss_popup_toast_anim);
    }

    /**
     * Shows the tip centred over the anchor's window. A 0 icon shows the text alone. Showing
     * again while visible changes the content and restarts the timer.
     */
    public void show(View anchor, int iconRes, int textRes) {
        if (dismissed || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        textView.setText(textRes);
        if (!window.isShowing()) {
            window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, DURATION);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        dismissed = true;
        if (window.isShowing()) {
            try {
                window.dismiss();
            } catch (IllegalArgumentException e) {
                // The anchor's window is already gone.
            }
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
