/*
 * Toggles the category panel between edit and normal mode when the edit button is clicked. loaded
 * flips, and the tag layout's edit mode, clickability, button label and hint follow it; leaving
 * edit mode marks the recommended tags as new again. Every click also turns off the edit dot, both
 * the stored setting and the view.
 */
package com.ss.android.application.article.category;

import android.view.View;

import com.ss.android.article.base.R;

class EditToggleListener implements View.OnClickListener {
    final CategoryExpandFragment owner;

    EditToggleListener(CategoryExpandFragment categoryExpandFragmentArg) {
        owner = categoryExpandFragmentArg;
    }

    @Override
    public void onClick(View view) {
        owner.loaded = !owner.loaded;
        owner.tagLayout.setClickable(!owner.loaded);
        if (owner.loaded) {
            // change to edit mode
            owner.tagLayout.setEditMode(true, owner.selectedTags);
        } else {
            // change to normal mode
            owner.tagLayout.setEditMode(false, null);
            // Tags are marked as new only when some recommendations are recorded.
            if (!owner.recommendTags.isEmpty()) {
                owner.tagLayout.markNewTags(owner.recommendTags);
            }
        }
        // update button
        owner.editButton.setText(
            owner.loaded ? R.string.done_order : R.string.edit_order);
        owner.hintText.setText(owner.loaded ? R.string.subscribe_my_category_hint_edit
            : R.string.subscribe_my_category_hint);
        if (owner.userSettings.isEditDotEnabled()) {
            owner.userSettings.setEditDotEnabled(false);
        }
        owner.editDot.setVisibility(View.GONE);
    }
}
