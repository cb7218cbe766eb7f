package com.ss.android.application.article.feed;

import android.view.View;

import com.ss.android.application.app.appdata.LoadStateView;

/**
 * The list's footer (list_footer): loading, an error with retry, or the "load more" text. Retry
 * and "load more" ask the list for its next page.
 */
public class FooterHolder extends LoadStateView {
    private final ArticleListFragment fragment;

    public FooterHolder(ArticleListFragment fragment, View rootView) {
        super(rootView);
        this.fragment = fragment;
    }

    @Override
    protected void onRetry() {
        if (fragment.isFragmentActive()) {
            fragment.onAfterRefresh();
        }
    }
}
