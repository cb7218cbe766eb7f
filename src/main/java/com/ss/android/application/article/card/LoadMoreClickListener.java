/*
 * Click handler for the load-more footer: with no moreUrl it first switches the holder into its
 * loading state, then always forwards the position and root view to the feed callback.
 */
package com.ss.android.application.article.card;

import android.view.View;

import com.ss.android.utils.kit.string.StringUtils;

class LoadMoreClickListener implements View.OnClickListener {
    final LoadMoreHolder owner;

    LoadMoreClickListener(LoadMoreHolder loadMoreHolder) {
        owner = loadMoreHolder;
    }

    @Override
    public void onClick(View view) {
        if (StringUtils.isEmpty(owner.footerData.moreUrl)) {
            owner.setLoading(true);
        }
        owner.feedListener.onActionClick(owner.position, owner.rootView);
    }
}
