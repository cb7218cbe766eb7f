/*
 * A splash activity that may show the auth intro dialog in place of the ad flow for a logged-out
 * user. It sends a chosen platform to SSOActivity for a result and carries the outcome into the
 * main intent. proceedWithAd decides between the dialog and the base ad flow. A dialog click
 * reaches loginWithPlatform, and its request codes 102 and 103 return in onActivityResult. There a
 * positive auth value is kept and a successful result dismisses the dialog. Dismissal runs
 * onIntroDismissed, which launches main through createLaunchIntent with the collected extras.
 * Subclasses supply only the base main intent.
 */
package com.ss.android.application.app.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.social.SSOActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.AvatarLoader;
import com.ss.android.framework.location.LocationManager;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.utils.kit.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class AuthSplashActivity extends BaseSplashActivity implements SsoLoginListener {

    private ImageView headView;
    private TextView nameView;
    private ImageHolder imageHolder;
    private AvatarLoader avatarLoader;

    private Dialog authDialog;

    /**
     * Copied from the incoming intent's view_update extra in initApp and passed on to the main
     * intent.
     */
    private boolean viewUpdate = false;
    /**
     * The last positive auth_ext_value returned by SSOActivity; 0 means none, and a later 0 result
     * never clears an earlier value.
     */
    private int authExtValue = 0;

    private boolean promptContacts = false;

    /**
     * Returns null rather than throwing when the JSON cannot be built, so loginWithPlatform then
     * puts a null ext_json extra.
     */
    private JSONObject buildExtJson() {
        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.put("View", "Auth Intro Dialog");
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    /**
     * When the user is logged out, the head and name views keep their layout visibility and the
     * avatar loader is still called, with an empty URL.
     */
    private void loadUserInfo() {
        AccountManager am = AccountManager.getInstance();

        String url = "";
        if (am.isLogin()) {
            headView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(am.getUserName());
            url = am.getAvatarUrl();
        }
        avatarLoader.load(headView, url);
    }

    /**
     * Maps the platform to a request code that onActivityResult recognises: "facebook" gives 102
     * and "twitter" gives 103. Any other value, including null, skips login and opens the main
     * screen directly.
     */
    @Override
    public void loginWithPlatform(String platform) {
        boolean mPlatform = false;
        int mRequestCode = -1;
        if ("facebook".equals(platform)) {
            mPlatform = true;
            mRequestCode = 102;
        } else if ("twitter".equals(platform)) {
            mPlatform = true;
            mRequestCode = 103;
        }
        if (!mPlatform) {
            // 当没有配置任何登录渠道的时候，直接进入app
            this.welcomeAllowed = false;
            launchMain();
        } else {
            Intent intent = new Intent(this, SSOActivity.class);
            intent.putExtra(("platform"), platform);
            JSONObject json = buildExtJson();
            intent.putExtra(("ext_json"), json == null ? null : json.toString());
            // Both request codes are handled in this class's onActivityResult, not in the base
            // class.
            startActivityForResult(intent, mRequestCode);
        }
    }

    protected abstract Intent createMainIntent();

    @Override
    protected boolean isQuickLaunch() {
        Intent intent = getIntent();
        // Quick launch applies only when the intent carries a true quick_launch extra; a missing
        // intent or extra means the normal splash.
        if (intent != null && intent.getBooleanExtra("quick_launch", false)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean shouldWaitForAuth() {
        // Makes scheduleWelcomeTimeout try the shortcut path before it falls back to the delayed
        // proceedWithAd message.
        return true;
    }

    @Override
    protected void proceedWithAd() {
        // An invalid view returns before the intro count is touched.
        if (!isViewValid()) {
            return;
        }

        AppData data = AppData.getInstance();
        // The dialog appears only for a logged-out user whose intro count is exactly 1. The count
        // is then raised while it is at most 1. So if the count starts at 0, the first run takes
        // the ad flow, the second run shows the dialog, and later runs never see it.
        if (!AccountManager.getInstance().isLogin() && data.getShowIntroductionCount() == 1) {
            // adShowing makes the next onPause or launchMain call onAppStop; welcomeAllowed set to
            // false keeps isLaunchReady false.
            adShowing = true;
            welcomeAllowed = false;

            authDialog = new AuthIntroDialog(this);
            authDialog.setCanceledOnTouchOutside(false);
            authDialog.show();
            // The listener is attached after show; a dismissal by the close button or by a
            // successful login result then leads to onIntroDismissed.
            authDialog.setOnDismissListener(new AuthSplashDismissListener(this));
        } else {
            super.proceedWithAd();
        }

        if (data.getShowIntroductionCount() <= 1) {
            data.incrementShowIntroductionCount();
        }
    }

    @Override
    protected final Intent createLaunchIntent() {
        Intent intent = createMainIntent();
        if (intent != null) {
            if (viewUpdate) {
                intent.putExtra("view_update", true);
            }
            if (authExtValue > 0) {
                intent.putExtra("sso_auth_ext_value", authExtValue);
            }
            if (promptContacts) {
                intent.putExtra("prompt_upload_contacts", true);
            }
        }
        return intent;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        this.headView = (ImageView) findViewById(R.id.head);
        this.nameView = (TextView) findViewById(R.id.name);

        final Resources res = getResources();
        int headSize = res.getDimensionPixelSize(R.dimen.splash_avatar_size);
        int cornerSize = res.getDimensionPixelSize(R.dimen.splash_avatar_corner);
        this.imageHolder = new ImageHolder();
        avatarLoader = new AvatarLoader(R.drawable.default_round_head, imageHolder,
                new AvatarLoadListener(this), headSize, false, cornerSize, true);
    }

    @Override
    protected void initApp() {
        // Runs once through initOnce. The user info load at the end needs the views that bindViews
        // sets up in the base onCreate.
        super.initApp();

        final Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra("view_update", false)) {
            viewUpdate = true;
        }

        final AppData data = AppData.getInstance();
        data.ensureSettingsLoaded(this);

        if (Logger.isDebug()) {
            Logger.debug("LocationHelper", "BaseSplashActivity doInit tryRefreshLocation()");
        }
        LocationManager.getInstance(this).tryRefreshLocation();

        data.notifyLanguageChanged();
        data.clearFeedStates();

        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SSO request codes are handled here; other codes go to the base handler, which acts
        // only on 101.
        if (requestCode == 102 || requestCode == 103) {
            int ext_value = 0;
            if (resultCode == Activity.RESULT_OK && data != null) {
                ext_value = data.getIntExtra("auth_ext_value", 0);
            }
            // Only a positive value replaces the stored one, so a cancelled or empty result keeps
            // any earlier value.
            if (ext_value > 0) {
                authExtValue = ext_value;
            }

            // Set for every SSO result, success or not, so isLaunchReady stays false afterwards.
            welcomeAllowed = false;

            // Only a successful result closes the dialog, and the dismissal then triggers
            // onIntroDismissed; after a failure the dialog stays up for another try.
            if (resultCode == Activity.RESULT_OK && authDialog != null && authDialog.isShowing()) {
                if (isViewValid()) {
                    authDialog.dismiss();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        // Tracking starts once for each created instance; the App Active event then carries the
        // default locale's language and country codes.
        AppsFlyerLib.sendTracking(getApplicationContext());

        Map<String, Object> customData = new HashMap<>();
        customData.put("Language", Locale.getDefault().getLanguage());
        customData.put("Region", Locale.getDefault().getCountry());
        AppsFlyerLib.trackEvent(getApplicationContext(), "App Active", customData);
    }

    @Override
    protected void onDestroy() {

        if (avatarLoader != null) {
            avatarLoader.destroy();
        }

        if (imageHolder != null) {
            imageHolder.clear();
        }

        // The dialog is dismissed before super.onDestroy, while the activity is still marked
        // active.
        if (authDialog != null && authDialog.isShowing() && isViewValid()) {
            authDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppsFlyerLib.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        final AppData data = AppData.getInstance();
        super.onResume();

        if (avatarLoader != null) {
            avatarLoader.resume();
        }
        AppsFlyerLib.onActivityResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppsFlyerLib.onActivityResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (avatarLoader != null) {
            avatarLoader.stop();
        }
        AppsFlyerLib.onActivityPause(this);
    }

    /**
     * Called from the dismiss listener: it closes the welcome path and launches main, whether or
     * not a login was completed.
     */
    void onIntroDismissed() {
        this.welcomeAllowed = false;
        launchMain();
    }
}
