package com.ss.android.application.app.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.base.R;

/**
 * The splash the tests run until SplashActivity joins the build: BaseSplashActivity opening a plain
 * activity as its main screen. It is not in the manifest, so it sets the splash theme itself.
 */
public class TestSplashActivity extends BaseSplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.SplashTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Intent createLaunchIntent() {
        return new Intent(this, Activity.class);
    }
}
