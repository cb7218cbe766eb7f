/*
 * Closes the edit tip overlay when its delete button is clicked, by asking the fragment behind the
 * EditTipRunnable to remove the float view.
 */
package com.ss.android.application.article.category;

import android.view.View;

class DeleteTipClickListener implements View.OnClickListener {
    final EditTipRunnable owner;

    DeleteTipClickListener(EditTipRunnable editTipRunnable) {
        owner = editTipRunnable;
    }

    @Override
    public void onClick(View view) {
        owner.owner.removeFloatView();
    }
}
