/*
 * Handles a tap on one of the user's tags. In edit mode the tag moves to the front of the
 * recommended list and a "Remove" edit is reported. Outside edit mode the tapped category is
 * stored as helper, its new-category mark is cleared, and the panel closes so the close animation
 * can switch to it.
 */
package com.ss.android.application.article.category;

import android.view.View;

import com.ss.android.application.article.category.tagview.TagDataListener;

class TagRemoveCallback implements TagDataListener {
    final CategoryExpandFragment owner;

    TagRemoveCallback(CategoryExpandFragment categoryExpandFragment) {
        owner = categoryExpandFragment;
    }

    @Override
    public void onTagSelected(int position, String id, Object data) {
        if (owner.loaded) {
            // edit mode
            if (data instanceof String && !"0".equals(data)) {
                // remove item
                owner.tagLayout.removeTag(position);

                // add to top of recommend
                owner.recommendTagLayout.insertTag(id, 0, (String) data);

                // update recommend tip visible state
                owner.recommendTip.setVisibility(View.VISIBLE);
                owner.reportChannelEdit((String) data, "Remove", -1);
            }
        } else if (data instanceof String) {
            //  change category
            String categoryId = (String) data;
            // helper is null when the id is not in allCategories; the close callback then skips
            // queuing or selecting it.
            owner.helper = owner.categoryManager.allCategories.get(categoryId);
            // remove from recommend list
            if (owner.recommendTags.containsKey(categoryId)) {
                owner.recommendTags.remove(categoryId);
                owner.categoryManager.removeNewCategory(categoryId);
                owner.categoryManager.saveNewCategories();
            }
            owner.dismissWithAnimation();
        }
    }

    @Override
    public void onTagUnselected(int position, String id, Object data) {
    }
}
