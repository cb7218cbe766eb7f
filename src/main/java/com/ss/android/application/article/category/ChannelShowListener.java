/*
 * When the category dialog appears, tracks a "Channel Manage Enter" analytics event with the
 * parameters built by the owning fragment's isTopOfFeed.
 */
package com.ss.android.application.article.category;

import android.content.DialogInterface;

import com.ss.android.framework.analytics.AnalyticsFacade;

import org.json.JSONObject;

class ChannelShowListener implements DialogInterface.OnShowListener {
    final CategoryExpandFragment owner;

    ChannelShowListener(CategoryExpandFragment categoryExpandFragment) {
        owner = categoryExpandFragment;
    }


    @Override
    public void onShow(DialogInterface dialog) {
        JSONObject params = owner.isTopOfFeed();
        AnalyticsFacade.trackEvent(
            owner.getActivity(),
            "Channel Manage Enter",
            params
        );
    }
}
