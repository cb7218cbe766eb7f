package com.ss.android.uilib.popup.dialog.listener;

/**
 * A click on one of a {@link com.ss.android.uilib.widget.dialog.base.BaseDialog}'s buttons.
 */
public interface ButtonClickListener {
    void onClick();
}
