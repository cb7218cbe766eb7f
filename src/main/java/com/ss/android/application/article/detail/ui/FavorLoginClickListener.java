/*
 * Click handler that sends the user from the detail page to the login screen.
 */
package com.ss.android.application.article.detail.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.social.LoginActivity;

class FavorLoginClickListener implements View.OnClickListener {
    final Context context;
    final DetailFragment fragment;

    FavorLoginClickListener(DetailFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The user-acted flag is set in the fragment's settings before the login activity starts;
        // the context is used only to build the intent.
        this.fragment.settings.setUserActed(true);
        Intent intent = new Intent(this.context, LoginActivity.class);
        this.fragment.startActivity(intent);
    }
}
