/*
 * Closes the edit tip overlay when the mask around it is clicked, through the fragment behind the
 * EditTipRunnable.
 */
package com.ss.android.application.article.category;

import android.view.View;

class MaskClickListener implements View.OnClickListener {
    final EditTipRunnable owner;

    MaskClickListener(EditTipRunnable editTipRunnable) {
        owner = editTipRunnable;
    }

    @Override
    public void onClick(View view) {
        owner.owner.removeFloatView();
    }
}
