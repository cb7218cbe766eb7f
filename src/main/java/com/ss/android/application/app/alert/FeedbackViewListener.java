/*
 * Builds a FeedbackActivity intent at click time, with the app key read through the held
 * AlertManager's appConfig, and starts it from the stored context; the clicked button and dialog
 * are ignored.
 */
package com.ss.android.application.app.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.application.app.feedback.FeedbackActivity;

/**
 * "View" on the new-feedback prompt: opens the user's own feedback, where the new replies show.
 */
class FeedbackViewListener implements DialogInterface.OnClickListener {
    final AlertManager manager;
    final Context context;

    FeedbackViewListener(AlertManager manager1, Context context1) {
        manager = manager1;
        context = context1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the stored context is expected to be an Activity.
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("key_appkey", manager.appConfig.getAppContext().getAppKey());
        intent.putExtra("my_option_only", true);
        context.startActivity(intent);
    }
}
