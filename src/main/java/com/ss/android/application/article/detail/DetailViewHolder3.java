package com.ss.android.application.article.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.android.application.app.appdata.LoadStateView;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.model.Article;
import com.ss.android.framework.hybird.SSWebView;
import com.ss.android.framework.hybird.WapStatHelper;

/**
 * Holds the video detail page's views (DetailFragment2) and its per-page state flags. Callers
 * read and write the fields directly.
 */
public class DetailViewHolder3 {

    public ListView listView;
    public View nightOverlay;
    public ViewGroup videoHolder;
    public CommentAdapter commentAdapter;
    public LoadStateView commentFooter;
    public DetailFooterHelper footerHelper;
    public AdBannerHelper headerHelper;

    /** The web video frame, inflated from its stub the first time a web video is shown. */
    public SSWebView webView;
    public View loadingCover;
    public View retryLayout;
    /** The url of the web video page last loaded, compared when a page finishes. */
    public String videoPageData;
    /** The url the web video frame last started loading. */
    public String startedUrl;
    public WapStatHelper webStats = new WapStatHelper();

    public Article article;
    public boolean nightMode;
    public boolean contentBound;
    public boolean pageLoaded;
    public boolean commentsLoaded;
    public boolean commentsRequested;
    public boolean headerScrolled;
    public boolean jumpToComment;
    public boolean natantShown;
    public boolean adShowReported;
}
