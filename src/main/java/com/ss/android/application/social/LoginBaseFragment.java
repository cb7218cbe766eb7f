/*
 * Base login screen that lists sign-in platforms through a PlatformHelper and closes once an
 * account is bound. onActivityCreated reads check_first_auth, builds and initializes the helper in
 * non-bind mode, takes the account manager and platform list from it, and registers for auth
 * callbacks. onResume and onAuthResult rely on this setup. Subclasses can pick the layout through
 * getLayoutResId and the closing step through finishActivity.
 */
package com.ss.android.application.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.page.BaseFragment;

public class LoginBaseFragment extends BaseFragment implements AuthCallback
{

    protected PlatformAccount[] accountItems;
    protected AccountManager accountManager;
    protected Context context;
    protected PlatformHelper platformHelper;

    protected boolean checkFirstAuth = false;
    protected boolean authStarted = false;

    public LoginBaseFragment()
    {
    }

    protected int getLayoutResId() {
        return R.layout.ss_login_fragment;
    }

    protected void finishActivity(Activity activity) {
        activity.finish();
    }

    /**
     * Finishes when forced, or when the host is a BaseActivity that allows auto-finish; an
     * activity already finishing is left alone.
     */
    protected void finishIfNeeded(boolean force) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        boolean isBaseActivity = activity instanceof BaseActivity ;
        if ((force || (isBaseActivity && ((BaseActivity) activity)
                .shouldAutoFinish())) && !activity.isFinishing()) {
                finishActivity(activity);
        }
    }

    @Override
    public void onAuthResult(boolean success, int errorCode) {
        // After each auth result the platform list is refreshed; a bound platform then closes the
        // screen only if auto-finish allows it.
        if (isViewValid()) {
            platformHelper.refresh();
            if (accountManager.hasBoundPlatform()) {
                finishIfNeeded(false);
            }
        }
    }

    @Override
    public void onAuthFinished() {

    }

    @Override
    public int getItemLayout() {
        return R.layout.ss_platform_item3;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            checkFirstAuth = bundle.getBoolean("check_first_auth", false);
        }

        context = getActivity();
        platformHelper = new PlatformHelper(context, this, this, LayoutInflater.from(context));
        platformHelper.setBindMode(false);
        platformHelper.init();
        accountManager = platformHelper.getAccountManager();
        accountManager.registerCallback(this);
        accountItems = platformHelper.getPlatforms();

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // 1001: request code of the SSO login screen
        if (requestCode == 1001) {
            Activity activity = getActivity();
            if ((activity == null) | (!isViewValid())) {
                return;
            }
            // Goes on only for a successful result with data, a positive auth_ext_value, a
            // logged-in user and check_first_auth set; the screen from getAuthExtraIntent then
            // replaces this activity, and authStarted records that.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                int auth_value = data.getIntExtra("auth_ext_value", 0);
                if (accountManager.isLogin() && auth_value > 0 && checkFirstAuth) {
                    Intent in = accountManager.getAuthExtraIntent(activity, auth_value);
                    if (in != null) {
                        startActivity(in);
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        authStarted = true;
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int  resId = getLayoutResId();
        View view = inflater.inflate(resId,null);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        platformHelper.refresh();
        // Unlike onAuthResult, a bound platform found on resume closes the screen with force.
        if (accountManager.hasBoundPlatform()) {
            finishIfNeeded(true);
        }
    }
}
