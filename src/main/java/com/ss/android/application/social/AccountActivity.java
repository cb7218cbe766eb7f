package com.ss.android.application.social;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;

/**
 * The account page: hosts {@link AccountSettingsFragment}, handing it the use_anim and use_swipe
 * extras. Once the fragment listens, the signed-in user is reloaded from the server so the page
 * shows the current name, picture and bound platforms.
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ss_account_title);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            args.putBoolean("use_anim", intent.getBooleanExtra("use_anim", false));
            args.putBoolean("use_swipe", intent.getBooleanExtra("use_swipe", false));
            AccountSettingsFragment fragment = new AccountSettingsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    /** The fragment has its views and hears account results: the user is reloaded for it. */
    public void onAccountFragmentCreated() {
        AccountManager.getInstance().refreshUserInfo(this);
    }
}
