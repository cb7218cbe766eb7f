package com.ss.android.application.article.detail;

import android.view.View;
import android.widget.ListView;

import com.ss.android.application.app.appdata.LoadStateView;
import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.model.Article;
import com.ss.android.framework.hybird.WapStatHelper;

/**
 * Views and per-load state of the article page shown by DetailFragment: the scroll view holding the
 * article WebView (and the instant-view WebView) over the comment list with its info headers.
 */
public class DetailViewHolder2 {
    public DetailScrollView scrollView;
    public ScrollWebView webView;
    public ScrollWebView originWebView;
    public ListView listView;
    public View nightModeOverlay;
    public View instantViewOverlay;
    public CommentAdapter commentAdapter;
    public LoadStateView footer;
    public DetailFooterHelper infoHeader;
    public final WapStatHelper loadMonitor = new WapStatHelper();

    /** Bumped on every template load so the base URL of each load differs. */
    public int contentToken;
    public String startedUrl;
    public boolean contentBound;
    public boolean pageLoaded;
    public boolean commentsLoaded;
    public boolean bottomShown;
    public boolean natantShown;
    public boolean adShowReported;
    public boolean readReported;
    public boolean scrolledPastInfo;
    public boolean nightMode;

    /**
     * True when the article's body is the publisher's own web page (article type 1) loaded from its
     * URL; false when the app renders it into the local HTML template, which follows the app's
     * theme through the JS bridge.
     */
    public boolean isNativeContent(Article article) {
        return article != null && article.articleType == 1;
    }
}
