package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * The login screen: the platform buttons of {@link BindFragment}, each of which signs in through
 * {@link SSOActivity} (the platform's web sign-in, then the news server's auth/login). Once a
 * login result has reached AccountManager.onLoginSuccess the screen closes with RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(StringUtils.isEmpty(title) ? getString(R.string.social_login_title) : title);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        setResult(RESULT_CANCELED);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new BindFragment()).commit();
        }
    }

    /** The platform sign-in the fragment started from this activity (request 1001) goes back to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PlatformHelper.handleActivityResult(requestCode, resultCode, data)) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AccountManager.getInstance().isLogin()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
