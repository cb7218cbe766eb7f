/*
 * Pager listener that keeps the video player aligned while category pages scroll, and tells the
 * activity which category page was selected.
 */
package com.ss.android.application.app.main;

import com.ss.android.application.article.model.Article;
import com.ss.android.application.article.video.VideoPlayer;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import com.ss.android.utils.kit.string.StringUtils;

class PagerVideoSyncListener extends SimpleOnPageChangeListener {
    final ArticleMainActivity activity;

    PagerVideoSyncListener(ArticleMainActivity articleMainActivity) {
        this.activity = articleMainActivity;
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
        super.onPageScrolled(i, f, i2);
        VideoPlayer videoViewer = this.activity.getVideoPlayer();
        Article pendingArticle = this.activity.appData.getPendingArticle();
        // The player is synced only while it shows the pending article, matched by id; a missing
        // player or pending article skips the sync.
        if (videoViewer != null && pendingArticle != null && StringUtils.equal(pendingArticle.id, videoViewer.getArticleId())) {
            videoViewer.syncPosition();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The activity receives the new position for its own category-change handling.
        this.activity.onCategoryPageChanged(position);
    }
}
