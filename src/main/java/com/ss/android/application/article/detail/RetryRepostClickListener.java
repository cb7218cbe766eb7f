/*
 * One click listener shared by two views, dispatching on the clicked view's id: the retry id calls
 * retry, the repost action id calls repost, and any other id does nothing.
 */
package com.ss.android.application.article.detail;

import android.view.View;

import com.ss.android.article.base.R;

class RetryRepostClickListener implements View.OnClickListener {

    final DetailActivity activity;

    RetryRepostClickListener(DetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.retry) {
            activity.retry();
        } else if (clickId == R.id.action_repost) {
            activity.repost();
        }
    }

}
