/*
 * Toggles the favorite state through the activity and, for a user who is not logged in, may prompt
 * for login.
 */
package com.ss.android.application.article.detail;

import android.view.View;

class FavorClickListener implements View.OnClickListener {

    final DetailActivity activity;

    FavorClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.handleFavorClick(activity.favorView);

        // This runs after the toggle, so the prompt appears only when the favorite view ended up
        // selected.
        if (!activity.appData.isUserLogin() && activity.favorView.isSelected()) {
            activity.showLoginPrompt(activity.context, 2);
        }
    }

}
