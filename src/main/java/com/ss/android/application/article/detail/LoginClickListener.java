/*
 * Marks app data for refresh and then starts LoginActivity, building the intent from the context
 * passed in while the activity launches it.
 */
package com.ss.android.application.article.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.social.LoginActivity;

class LoginClickListener implements View.OnClickListener {

    final DetailActivity activity;
    final Context context;

    LoginClickListener(DetailActivity activity, Context context){
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        activity.appData.setRefreshFlag(true);
        Intent intent = new Intent(context, LoginActivity.class);
        activity.startActivity(intent);
    }
}
