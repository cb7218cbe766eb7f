/*
 * On click, marks login as required in the app config and then starts LoginActivity from the
 * fragment, building the intent with the context given at construction.
 */
package com.ss.android.application.article.detail.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ss.android.application.social.LoginActivity;

class LoginClickListener implements View.OnClickListener {
  final DetailFragment2 fragment;
  final Context context;

  LoginClickListener(DetailFragment2 fragment, Context context) {
    this.fragment = fragment;
    this.context = context;
  }

  @Override
  public void onClick(View view) {
    fragment.appConfig.setLoginRequired(true);
    Intent intent = new Intent(context, LoginActivity.class);
    fragment.startActivity(intent);
  }
}
