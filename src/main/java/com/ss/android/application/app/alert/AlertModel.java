/*
 * Holds one queued alert and builds its dialog. createDialog checks validity, matching button
 * arrays, network availability and, in mode 0, the mobile operator. It then shows either a plain
 * message dialog with up to three buttons or an image dialog with a single confirm button. Button
 * clicks open the URL at the same index in buttonUrls through openButtonUrl. AlertManager and
 * AlertImageLoadCallback read priority, sequence, image URL and the shown flag to order, match and
 * gate alerts.
 */
package com.ss.android.application.app.alert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.activity.ActivityStateChecker;
import com.ss.android.framework.image.ImageFetcher;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

public class AlertModel {
    private long sequence;
    private String actionTag;
    private int priority;
    private String imageUrl;
    /**
     * AlertManager queues only valid alerts, and only valid alerts open URLs or build dialogs.
     */
    private boolean valid = false;
    /**
     * Marks the alert image as ready (cached or downloaded), not that the dialog has appeared.
     */
    private boolean shown;
    private int networkCheckMode;
    private String message;
    private String[] buttonTexts;
    private String[] buttonUrls;
    /**
     * Index of the button label and URL used by the image dialog's confirm button.
     */
    int selectedIndex;

    /**
     * The positive button always takes label 0. With three or more labels they map to positive,
     * neutral and negative; with two, to positive and negative; labels past the third are not
     * shown. createDialog guarantees at least one label.
     */
    private AlertDialog.Builder buildDialog(final Context context) {
        final int count;
        final AlertDialog.Builder builder = ViewUtils.createAlertBuilder(context, ThemeManager.getInstance()
            .themeRes);
        builder.setMessage(message);
        count = buttonTexts.length;
        builder.setPositiveButton(buttonTexts[0], new PositiveButtonListener(this, context));
        if (count > 2) {
            builder.setNeutralButton(buttonTexts[1], new NeutralButtonListener(this, context));
            builder.setNegativeButton(buttonTexts[2], new NegativeButtonListener(this, context));
        } else if (count > 1) {
            builder.setNegativeButton(buttonTexts[1], new SingleNegativeListener(this, context));
        }
        builder.setOnCancelListener(new CancelDialogListener(this, context));
        return builder;
    }

    /**
     * Ignores invalid alerts, a null context and any index outside buttonUrls, then opens the URL
     * with actionTag unless it is empty.
     */
    final void openButtonUrl(final Context context, final int index) {
        if (!this.valid || context == null || index < 0 || index >= this.buttonUrls.length) {
            return;
        }
        final String url = this.buttonUrls[index];
        if (!StringUtils.isEmpty(url)) {
            AppUtils.openUrl(context, actionTag, url);
        }
    }

    /**
     * Requires selectedIndex below the label count; otherwise it returns null, so createDialog
     * shows nothing.
     */
    private Dialog buildImageDialog(final Context context, ImageFetcher fetcher, LayoutInflater inflater) {
        if (this.selectedIndex >= this.buttonTexts.length) {
            return null;
        }
        final AlertImageDialog alertImageDialog = new AlertImageDialog(context);

        View content = inflater.inflate(R.layout.alert_image_dlg, null, false);
        final ImageView photoView = (ImageView) content.findViewById(R.id.alert_image);
        View cancelButton = content.findViewById(R.id.cancel_btn);
        TextView okButton = (TextView) content.findViewById(R.id.confirm_btn);
        okButton.setText(this.buttonTexts[this.selectedIndex]);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks after the hosting context is no longer alive are ignored, so no URL opens
                // for a finished activity.
                if (ActivityStateChecker.isAlive(context)) {
                    alertImageDialog.dismiss();
                    AlertModel.this.openButtonUrl(context, AlertModel.this.selectedIndex);
                }
            }
        });
        cancelButton.setOnClickListener(new CancelButtonListener(this, alertImageDialog));
        alertImageDialog.setOnCancelListener(new ImageDialogCancelListener(this, context));
        fetcher.loadImage(photoView, imageUrl, null);
        alertImageDialog.setContentView(content);
        return alertImageDialog;

    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the dialog already shown, or null in any of these cases: a null context, an invalid
     * alert, missing or unequal-length label and URL arrays, no network, rejection by the operator
     * check, or a null result from the chosen builder.
     */
    public Dialog createDialog(Context context, ImageFetcher fetcher, LayoutInflater inflater) {
        if (context == null) {
            return null;
        }
        if (!valid) {
            Logger.warn("Alert", "try to show invalid alert");
            return null;
        }
        if (buttonTexts == null || buttonUrls == null || buttonTexts.length <= 0 || buttonUrls.length <= 0
            || buttonTexts.length != buttonUrls.length) {
            return null;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }


        if (networkCheckMode == 0) {
            // skip the alert on mobile data for these GSM operators
            try {
                // A failure while reading telephony state is ignored, and the alert proceeds.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String operator = tm.getNetworkOperator();
                if (!NetworkUtils.isWifiConnected(context)) {
                    //no Wifi
                    if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        if ("46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator)) {
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        final Dialog dialog;
        // The image URL picks the dialog type: empty gives the text dialog, anything else the
        // image dialog.
        if (StringUtils.isEmpty(imageUrl)) {
            dialog = buildDialog(context).create();
        } else {
            dialog = buildImageDialog(context, fetcher, inflater);
        }
        if (dialog == null) {
            return null;
        }
        openButtonUrl(context, -2);

        // Callers receive an already visible dialog; it can be cancelled with back but not by
        // touching outside.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isValid() {
        return valid;
    }

    public long getSequence() {
        return sequence;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isShown() {
        return shown;
    }
}
