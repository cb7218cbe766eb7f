/*
 * Runs when the category panel's closing animation ends. It dismisses the fragment, then compares
 * the tags now in the panel with the subscribed categories. If they differ, the String tags become
 * the new subscription list and listeners are notified, with any chosen category queued on the
 * main activity; if nothing changed, the chosen category is selected directly.
 */
package com.ss.android.application.article.category;

import com.ss.android.application.app.main.ArticleMainActivity;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

class CategoryChangeCallback extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    final CategoryExpandFragment owner;

    CategoryChangeCallback(CategoryExpandFragment categoryExpandFragment) {
        owner = categoryExpandFragment;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator pleft) {
        owner.closed = false;
        owner.dismissAllowingStateLoss();
        // The activity is used only when the stored reference still yields an ArticleMainActivity.
        android.app.Activity top = owner.userSettings.activityRef != null ? owner.userSettings.activityRef.get() : null;
        ArticleMainActivity act = top instanceof ArticleMainActivity ? (ArticleMainActivity) top : null;
        List<Object> currentTags = owner.tagLayout.getTagData();
        List<Object> oldTags = new ArrayList<>(owner.categoryManager.subscribedCategories.keySet());
        // List equality is order-sensitive, so reordering alone counts as a change.
        if (currentTags != null && !currentTags.equals(oldTags)) {
            ArrayList<String> changedTags = new ArrayList<>();
            for (Object tagObj : currentTags) {
                if (tagObj instanceof String) {
                    changedTags.add((String) tagObj);
                }
            }
            // If no String tags remain, the subscription is left untouched.
            if (!changedTags.isEmpty()) {
                // change to my category
                if (act != null && owner.helper != null) {
                    act.setPendingCategory(owner.helper);
                }
                owner.categoryManager.setSubscribedCategories(changedTags, true);
                owner.categoryManager.notifyCategoriesChanged();
            }
            Logger.d("CategoryExpandFragment", "Category list change");
        } else if (act != null && owner.helper != null) {
            act.selectCategory(owner.helper, 3);
        }
    }
}
