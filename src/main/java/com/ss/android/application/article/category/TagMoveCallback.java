/*
 * Reports a drag within the user's tag list as a "Move" channel edit with the signed distance to
 * minus from; e.g. moving from 5 to 2 reports -3.
 */
package com.ss.android.application.article.category;

import com.ss.android.application.article.category.tagview.TagMoveListener;

class TagMoveCallback implements TagMoveListener {
    final CategoryExpandFragment owner;

    TagMoveCallback(CategoryExpandFragment categoryExpandFragment) {
        owner = categoryExpandFragment;
    }

    @Override
    public void onTagMoved(Object data, int from, int to) {
        if (data instanceof String) {
            owner.reportChannelEdit((String) data, "Move", to - from);
        }
    }
}
