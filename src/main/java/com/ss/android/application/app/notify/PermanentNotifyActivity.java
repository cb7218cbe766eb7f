package com.ss.android.application.app.notify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.utils.app.AppUtils;

/**
 * Taps on the permanent notification (PermanentNotifyManager), no screen of its own: the article
 * (action permanent_notify_action_detail, extras group_id, item_id, aggr_type) opens through the
 * app's detail link and leaves the rotation; "more" (permanent_notify_action_more) opens the app.
 */
public class PermanentNotifyActivity extends Activity {
    static final String ACTION_DETAIL = "permanent_notify_action_detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long groupId = intent != null ? intent.getLongExtra("group_id", 0) : 0;
        boolean opened = false;
        if (intent != null && ACTION_DETAIL.equals(intent.getAction()) && groupId > 0) {
            long itemId = intent.getLongExtra("item_id", 0);
            int aggrType = intent.getIntExtra("aggr_type", 0);
            PermanentNotifyManager.getInstance(this).removeItem(groupId);
            Bundle extra = new Bundle();
            extra.putString("source_param", "Permanent Notify");
            opened = SchemaBaseActivity.openUrlWithFallback(this, "sslocal://detail?group_id=" + groupId
                    + "&item_id=" + itemId + "&aggr_type=" + aggrType, null, extra);
        }
        if (!opened) {
            Intent launch = AppUtils.getLaunchIntent(this, getPackageName());
            if (launch != null) {
                startActivity(launch);
            }
        }
        finish();
    }
}
