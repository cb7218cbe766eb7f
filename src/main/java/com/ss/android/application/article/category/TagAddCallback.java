/*
 * Handles a tap on a recommended tag. The tag moves from the recommended layout to the user's
 * layout, the recommend tip hides once no recommendations remain, and any new-category mark for it
 * is cleared and saved. The change is then recorded in selectedTags and reported as an "Add"
 * channel edit. Taps with a non-String or empty name are ignored.
 */
package com.ss.android.application.article.category;

import android.view.View;

import com.ss.android.application.article.category.tagview.TagDataListener;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

class TagAddCallback implements TagDataListener {
    final CategoryExpandFragment owner;

    TagAddCallback(CategoryExpandFragment categoryExpandFragment) {
        owner = categoryExpandFragment;
    }

    @Override
    public void onTagSelected(int position, String id, Object data) {
        if (data instanceof String) {
            String name = (String) data;
            if (!StringUtils.isEmpty(name)) {
                // remove item
                owner.recommendTagLayout.removeTag(position);

                // add to my tag
                owner.tagLayout.addTag(id, name);

                // update recommend tip visible state
                List<Object> dataList = owner.recommendTagLayout.getTagData();
                // INVISIBLE rather than GONE keeps the tip's space in the layout.
                owner.recommendTip.setVisibility(
                    (dataList == null || dataList.isEmpty()) ? View.INVISIBLE : View.VISIBLE);

                // update recommend list
                if (owner.recommendTags.containsKey(name)) {
                    // The name is also the key for the new-category store, so the mark is removed
                    // there and saved at once.
                    owner.recommendTags.remove(name);
                    owner.categoryManager.removeNewCategory(name);
                    owner.categoryManager.saveNewCategories();
                }

                // update user selected list
                owner.selectedTags.put(name, owner.refreshCategories());
                // Edit mode is reapplied so that, while editing, the layout picks up the updated
                // selectedTags.
                owner.tagLayout
                    .setEditMode(owner.loaded, owner.loaded ? owner.selectedTags : null);
                // The third argument carries a move distance for "Move" events; adds pass -1.
                owner.reportChannelEdit(name, "Add", -1);
            }
        }
    }

    @Override
    public void onTagUnselected(int position, String id, Object data) {
    }
}
