/*
 * Dialog for the category panel. Its cancel, e.g. from the back key, first removes a tip overlay
 * if one is showing, and otherwise closes the panel with its animation instead of dismissing at
 * once.
 */
package com.ss.android.application.article.category;

import android.app.Dialog;
import android.content.Context;

class EditDialog extends Dialog {
    final CategoryExpandFragment owner;

    EditDialog(CategoryExpandFragment categoryExpandFragmentArg, Context context, int theme) {
        super(context, theme);
        owner = categoryExpandFragmentArg;
    }

    @Override
    public void cancel() {
        if (owner.hasFloatView()) {
            owner.removeFloatView();
        } else {
            owner.dismissWithAnimation();
        }
    }
}
