package com.ss.android.application.social;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.ss.android.application.app.appdata.ApiUrls;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.network.ServerSetting;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * A platform's web sign-in in a WebView. It opens the news server's sign-in page for the platform
 * (auth/login with the platform and the address to come back to), which leads through the
 * platform's own authorization and ends at auth/sso_callback with the platform's access_token and
 * screen_name (or an error) in its query. That address is not loaded: its values go back to the
 * caller, RESULT_OK with access_token and screen_name; an error, a page that cannot load or the
 * back key give RESULT_CANCELED.
 */
public class WebOAuthActivity extends BaseActivity {
    private static final String TAG = "WebOAuthActivity";

    private String platform;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platform = getIntent().getStringExtra("platform");
        setResult(RESULT_CANCELED);
        PlatformAccount account = PlatformAccount.get(platform);
        if (account == null) {
            finish();
            return;
        }
        setTitle(account.nameResId);
        webView = new WebView(this);
        // The platforms' sign-in pages need scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OAuthWebViewClient(this));
        setContentView(webView);
        String url = Uri.parse(NetworkUtils.addCommonParams(ApiUrls.loginUrl)).buildUpon()
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("redirect_uri", ApiUrls.ssoCallbackUrl)
                .build().toString();
        webView.loadUrl(ServerSetting.resolve(url));
    }

    /**
     * True when the WebView must not load {@code url}: the sign-in's end (its result is taken
     * and the screen closes) and addresses that are not web pages.
     */
    boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String callbackPath = Uri.parse(ApiUrls.ssoCallbackUrl).getPath();
        if (callbackPath != null && callbackPath.equals(uri.getPath())) {
            String token = uri.getQueryParameter("access_token");
            if (!StringUtils.isEmpty(token)) {
                Intent data = new Intent();
                data.putExtra("platform", platform);
                data.putExtra("access_token", token);
                data.putExtra("screen_name", uri.getQueryParameter("screen_name"));
                setResult(RESULT_OK, data);
            } else {
                Logger.w(TAG, platform + " sign-in refused: " + uri.getQueryParameter("error"));
                ViewUtils.showToast(this, R.string.social_login_failed);
            }
            finish();
            return true;
        }
        String scheme = uri.getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    /** The sign-in page did not load: the user is told and stays where they were. */
    void onPageLoadError() {
        if (!isFinishing()) {
            ViewUtils.showToast(this, R.string.social_login_page_error);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
