/*
 * Builds and shows the in-app alert for a push message on the front activity, using AppData's
 * AlertManager so only one alert is shown at a time. The positive button starts the prepared
 * launch intent, and the negative one logs an ignore event carrying the intent's push extra.
 */
package com.ss.android.application.app.notify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.application.app.alert.AlertManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.splash.BaseSplashActivity;
import com.ss.android.framework.activity.ActivityStateChecker;

public class PushAlertHelper {

    private static Dialog createAlertDialog(final Activity activity, String title, String message,
                                            final Intent launchIntent, final int messageId)
    {
        final Context applicationContext = activity.getApplicationContext();
        AlertNotifyDialog alertDialog = new AlertNotifyDialog(activity);

        alertDialog.setNotifyTitle(title);
        alertDialog.setNotifyContent(message);
        alertDialog.setClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clicks that arrive after the activity is no longer alive are ignored, and the
                // dialog is left as is.
                if (ActivityStateChecker.isAlive(activity)) {
                    dialog.dismiss();

                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:

                            try {
                                // Started from the application context, which works because
                                // tryShowInApp adds FLAG_ACTIVITY_NEW_TASK to this intent.
                                applicationContext.startActivity(launchIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            MessageShowHandler.sendPushEvent(applicationContext, "Push Alert Ignore", launchIntent.getStringExtra("message_push_extra"));

                            break;
                    }

                }
            }

        });

        return alertDialog;
    }

    public static boolean showAlertDialog(String title, String message, String timeStr,
                                          final Intent launchIntent, final int messageId)
    {
        try {
            AppData appData = AppData.getInstance();
            // The front activity is read again here rather than passed in, so a splash screen or a
            // closed app still returns false.
            Activity activity = appData.getCurrentActivity();
            if (activity == null || (activity instanceof BaseSplashActivity)) {
                return false;
            }

            AlertManager alertManager = appData.getAlertManager();

            // When another dialog is showing, the call returns false and the message falls back to
            // a status-bar notification.
            if (!alertManager.isDialogShowing()) {
                Dialog alertDialog = createAlertDialog(activity, title, message, launchIntent, messageId);
                // The dialog becomes the manager's current dialog before show, and Push Alert Show
                // is logged only after show returns.
                alertManager.setCurrentDialog(alertDialog);
                alertDialog.show();

                MessageShowHandler.sendPushEvent(activity.getApplicationContext(), "Push Alert Show", launchIntent.getStringExtra("message_push_extra"));

                return true;
            }

            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


}
