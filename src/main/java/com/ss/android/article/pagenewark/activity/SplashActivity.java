/*
 * Splash screen built on AuthSplashActivity, whose createMainIntent override supplies an explicit
 * Intent for MainActivity.
 */
package com.ss.android.article.pagenewark.activity;

import android.content.Intent;

import com.ss.android.application.app.splash.AuthSplashActivity;

public class SplashActivity extends AuthSplashActivity {
    @Override
    protected Intent createMainIntent() {
        return new Intent(this, MainActivity.class);

    }
}
