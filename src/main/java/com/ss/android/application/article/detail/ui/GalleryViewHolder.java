package com.ss.android.application.article.detail.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.application.article.comment.CommentAdapter;
import com.ss.android.application.article.detail.DetailFooterController;

/**
 * The gallery page's views (layout gallery_detail_fragment) and its per-article state flags.
 * GalleryDetailFragment reads and writes the fields directly.
 */
class GalleryViewHolder {
    ViewPager viewPager;
    TextView descriptionView;
    /** The comment panel that slides in from the right. */
    View commentLayout;
    View commentTitleBar;
    View backView;
    View commentToolBar;
    View writeCommentView;
    ListView listView;
    CommentAdapter commentAdapter;
    GalleryLoadMoreHolder loadMoreHolder;
    DetailFooterController infoController;

    boolean pageReady;
    boolean infoLoading;
    boolean loadingComments;
    boolean jumpToComment;
    boolean adShowReported;
    boolean nightMode;
}
