/*
 * Saves a comment configuration in the background and then reports back: load stores the config
 * through CommentConfigUtils using the activity's context, and onLoaded hands that same config and
 * the save result to onCommentConfigUpdated.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.comment.CommentConfig;
import com.ss.android.application.article.comment.CommentConfigUtils;
import com.ss.android.framework.async.loader.LoaderCallback;

class CommentConfigLoaderCallback implements LoaderCallback<Long, CommentConfig, Void, Void, Boolean> {

    final DetailActivity activity;

    CommentConfigLoaderCallback(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public Boolean load(Long groupId, CommentConfig commentConfig, Void param) {
        return CommentConfigUtils.save(activity.context, commentConfig);
    }

    @Override
    public void onLoaded(Long groupId, CommentConfig config, Void param, Void progress, Boolean result) {
        activity.onCommentConfigUpdated(config, result);
    }

}
