package com.ss.android.application.article.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ss.android.application.article.common.BaseTitleActivity;
import com.ss.android.article.base.R;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One channel on its own screen (a "channel" deep link): the title bar shows the channel's name
 * and the channel's list fills the rest. Extras: category, channel_name, and
 * channel_detail_source (the analytics source of the link, a JSON object as text).
 */
public class CategoryActivity extends BaseTitleActivity {
    private String category;
    private String channelName;
    private String detailSource;

    @Override
    protected int getLayoutId() {
        return R.layout.category_activity;
    }

    @Override
    protected void init() {
        super.init();
        category = getIntent().getStringExtra("category");
        channelName = getIntent().getStringExtra("channel_name");
        detailSource = getIntent().getStringExtra("channel_detail_source");
        if (titleView != null) {
            titleView.setText(StringUtils.isEmpty(channelName) ? category : channelName);
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            Bundle args = new Bundle();
            args.putString("category", category);
            args.putInt("categorytype", 4);
            Fragment fragment = new ArticleRecentFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }

    /** The events' common parameters: where the link came from, when it said. */
    public JSONObject getBaseStatsJson() {
        if (StringUtils.isEmpty(detailSource)) {
            return null;
        }
        try {
            return new JSONObject(detailSource);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The channel as an event parameter: "View"/"View Channel" for events about the list itself,
     * "Source"/"Source Channel" for the pages opened from it.
     */
    public JSONObject getSourceStatsJson(boolean view) {
        JSONObject json = new JSONObject();
        try {
            json.put(view ? "View" : "Source", "Channel");
            String name = StringUtils.isEmpty(channelName) ? category : channelName;
            if (!StringUtils.isEmpty(name)) {
                json.put(view ? "View Channel" : "Source Channel", name);
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
