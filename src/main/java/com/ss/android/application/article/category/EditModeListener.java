/*
 * Applies an edit-mode change reported by the tag view to the fragment: loaded stores the mode,
 * the tag layout turns non-clickable and gets selectedTags only while editing, and the edit button
 * and hint switch between their edit and normal strings.
 */
package com.ss.android.application.article.category;

import com.ss.android.application.article.category.tagview.EditModeChangeListener;
import com.ss.android.article.base.R;

class EditModeListener implements EditModeChangeListener {
    final CategoryExpandFragment owner;

    EditModeListener(CategoryExpandFragment categoryExpandFragmentArg) {
        owner = categoryExpandFragmentArg;
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        owner.loaded = editMode;
        owner.tagLayout.setClickable(!owner.loaded);
        owner.tagLayout.setEditMode(owner.loaded, owner.loaded ? owner.selectedTags : null);
        owner.editButton.setText(
            owner.loaded ? R.string.done_order : R.string.edit_order);
        owner.hintText.setText(owner.loaded ? R.string.subscribe_my_category_hint_edit
            : R.string.subscribe_my_category_hint);
    }
}
