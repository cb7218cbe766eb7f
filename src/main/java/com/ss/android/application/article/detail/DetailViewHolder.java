/*
 * Holds the views and state flags of one article detail page, which its owning screen fills and
 * reads. Two checks read boolean tags on webView to decide whether JavaScript is supported and
 * whether the page should still be transformed.
 */
package com.ss.android.application.article.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.application.app.appdata.LoadStateView;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.comment.CommentGroup;
import com.ss.android.application.article.model.Article;
import com.ss.android.article.base.R;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;

public class DetailViewHolder {

    public TextView titleText;
    public ImageView coverImage;
    public View headerView;
    public View footerView;

    public View likeView;
    public View shareView;
    public View twitterView;

    public LoadStateView actionBar;
    public ViewGroup container;
    public ListView listView;
    public ProgressBar progressBar;
    public DetailFooterHelper commentHeader;
    public CommentAdapter commentList;
    public CommentGroup commentFooter;
    public View loadingView;

    public SSWebView hybridWebView;
    public ScrollWebView webView;
    public ScrollWebView relatedWebView;
    public AdBannerHelper bottomBar;
    public DetailScrollView scrollView;

    public boolean darkMode = false;
    public boolean jsSupported = false;
    public boolean transformed = false;
    public String bodyStyleTag = "<body bgcolor=\"black\">";
    public WapStatHelper jsBridge = new WapStatHelper();

    public boolean isJsSupported() {
        // The tag is compared by identity, so only a tag set to Boolean.TRUE or an autoboxed true
        // counts. A missing tag gives false.
        return webView.getTag(R.id.webview_support_js) == Boolean.TRUE;
    }

    public boolean shouldTransform(Article article) {
        // True only for an article with a web URL whose webView has not yet been tagged as
        // transformed.
        return webView.getTag(R.id.webview_transform_key) != Boolean.TRUE
                && article != null && article.hasWebUrl();
    }

    /**
     * Starts at 0. The page's owner updates it.
     */
    public int scrollState = 0;

    public boolean pageReady = false;

    public String pageUrl;

    public boolean refreshing = false;
    public boolean hidden = false;
    public boolean loaded;
    public boolean paused;

    public boolean errorShown = false;
    public boolean loading = false;
}
