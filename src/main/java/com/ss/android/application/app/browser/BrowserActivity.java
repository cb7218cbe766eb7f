/*
 * Shows one URL in a WebView under the base title bar and routes the page's events back to this
 * screen through the WebViewCallback methods. onCreate reads the extras, sets up the view and
 * bridge, then loads the data URL, adding a Referer header when one is given. The title extra,
 * once set, is kept; without it, each finished page's own title replaces the default. Links the
 * WebView should not load itself either go to the JS bridge or leave as an ACTION_VIEW intent.
 * Lifecycle calls are passed on to the WebView, and onDestroy ends the bridge before it destroys
 * the view.
 */
package com.ss.android.application.app.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ss.android.application.app.appdata.WebViewTracer;
import com.ss.android.application.article.common.BaseTitleActivity;
import com.ss.android.application.article.detail.ui.WebViewCallback;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.network.NetworkResponse;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A web page in the app: loads the intent's data URL in a WebView under a title bar. Extras:
 * title (else the page's own title), orientation, bundle_no_hw_acceleration,
 * webview_track_key and referer. Back walks the page history before it closes the screen.
 */
public class BrowserActivity extends BaseTitleActivity implements WebViewCallback {
    private static final String TAG = "BrowserActivity";

    private WebView webView;
    private ProgressBar progressBar;
    private BrowserChromeClient chromeClient;
    private JsBridge jsBridge;
    private boolean fixedTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Orientation is requested only when the extra is present, so a screen opened without it
        // keeps whatever orientation it would otherwise get.
        if (intent.hasExtra("orientation")) {
            setRequestedOrientation(intent.getIntExtra("orientation", 0));
        }
        super.onCreate(savedInstanceState);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String title = intent.getStringExtra("title");
        // Set once here and read by onPageFinished: true means the extra's title stays for the
        // whole visit, false means each loaded page's title replaces the default.
        fixedTitle = !StringUtils.isEmpty(title);
        titleView.setText(fixedTitle ? title : getString(R.string.ss_title_browser));
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        setupWebView(intent.getBooleanExtra("bundle_no_hw_acceleration", false));
        // A null key is stored too, and trace then prints this view's lines without a prefix.
        WebViewTracer.setTrackKey(webView, intent.getStringExtra("webview_track_key"));

        Uri uri = intent.getData();
        // The view is already set up when there is nothing to load, so the screen closes at once
        // and onDestroy still destroys the view.
        if (uri == null) {
            finish();
            return;
        }
        String referer = intent.getStringExtra("referer");
        if (!StringUtils.isEmpty(referer)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", referer);
            webView.loadUrl(uri.toString(), headers);
        } else {
            webView.loadUrl(uri.toString());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(boolean noHardware) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // A software layer only on request, for pages that draw wrongly with hardware
        // acceleration; the default leaves the layer type alone.
        if (noHardware) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        jsBridge = new JsBridge(this);
        jsBridge.setWebView(webView);
        // Kept in a field because file-chooser results come back through onActivityResult and must
        // reach this client.
        chromeClient = new BrowserChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new BrowserWebViewClient(this, 0));
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one page of history, and only when there is none left does the
        // screen close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The WebView pauses before the activity does and resumes after it, the reverse order of
        // the two lifecycle calls.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The bridge is ended while its WebView still exists, then loading stops before the view
        // is destroyed.
        if (jsBridge != null) {
            jsBridge.onFinish();
        }
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The page's <input type=file> chooser answers here.
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The page's WebView, for its owner and tests. */
    public WebView getWebView() {
        return webView;
    }

    // ---- WebViewCallback ----

    @Override
    public JsBridge getHybridBridge() {
        return jsBridge;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public NetworkResponse shouldInterceptRequest(String url) {
        return null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // No full-screen video here: the custom view is declined at once.
        callback.onCustomViewHidden();
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        progressBar.setProgress(progress);
        // The bar shows while loading and hides at 100, so 40 leaves it visible and 100 removes
        // it.
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url, int pageType) {
        Logger.w(TAG, "load error " + errorCode + " " + description + " " + url);
    }

    @Override
    public void onUpdateVisitedHistory(WebView view, String url, boolean isReload, boolean first) {
    }

    /**
     * Web links load in place and bridge URLs go to the JS bridge. Any other link leaves the
     * page: the app's own (sslocal/localsdk become snssdk<aid>) reach its deep-link screen
     * through the manifest, other apps' links their app; a link nothing handles is dropped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url, int pageType) {
        // Returning false lets the WebView load the URL itself; this covers empty URLs, http and
        // https links and about: pages.
        if (StringUtils.isEmpty(url) || AppUtils.isHttpUrl(url) || url.startsWith("about:")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (jsBridge.isBridgeUri(uri)) {
            jsBridge.handleUri(uri);
            return true;
        }
        if ("sslocal".equals(uri.getScheme()) || "localsdk".equals(uri.getScheme())) {
            uri = uri.buildUpon().scheme("snssdk" + AppInfo.getAppId()).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (AppUtils.canHandleIntent(this, intent)) {
            startActivity(intent);
        }
        // True even when no app takes the intent, so the WebView never tries to load a non-web
        // link itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, int pageType) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url, int pageType) {
        progressBar.setVisibility(View.GONE);
        String pageTitle = view.getTitle();
        // An empty page title keeps the title already shown.
        if (!fixedTitle && !StringUtils.isEmpty(pageTitle)) {
            titleView.setText(pageTitle);
        }
    }
}
