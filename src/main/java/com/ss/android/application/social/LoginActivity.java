package com.ss.android.application.social;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * The login screen. Signing in is the platforms' own service (Facebook, Twitter), which this
 * version does not have: a platform button says so and the user stays logged out. Once a login
 * result has reached AccountManager.onLoginSuccess the screen closes with RESULT_OK.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ss_login_activity);
        String title = getIntent().getStringExtra("title");
        setTitle(StringUtils.isEmpty(title) ? getString(R.string.social_login_title) : title);
        bindPlatform(R.id.login_facebook, PlatformAccount.FACEBOOK);
        bindPlatform(R.id.login_twitter, PlatformAccount.TWITTER);
        setResult(RESULT_CANCELED);
    }

    private void bindPlatform(int id, final PlatformAccount platform) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.showToast(LoginActivity.this,
                        getString(R.string.social_login_unavailable, getString(platform.nameResId)));
            }
        });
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
