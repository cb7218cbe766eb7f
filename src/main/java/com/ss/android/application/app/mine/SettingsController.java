/*
 * Runs three settings actions for a host screen: checking for an app update, clearing the image
 * cache and opening feedback. Dialogs are shown only while host.isViewValid() holds, and each
 * asynchronous callback checks it again before touching the UI. Update checks go through
 * UpgradeManager, which answers through the UpgradeCallback methods. Cache clearing runs on a
 * JsonUtils worker and reports back with handler message 0. That message dismisses the progress
 * dialog and notifies the optional CacheClearedListener.
 */
package com.ss.android.application.app.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.host.HostView;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.upgrade.UpgradeCallback;
import com.ss.android.framework.upgrade.UpgradeInfo;
import com.ss.android.framework.upgrade.UpgradeManager;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class SettingsController implements MessageHandler, UpgradeCallback {

    /**
     * Receives the cache worker's completion message in handleMsg.
     */
    final WeakHandler handler = new WeakHandler(this);
    final Context context;
    final HostView host;
    private final AppData appConfig;
    private final CacheClearedListener callback;
    /**
     * Progress dialogs are held weakly, so the controller does not keep them alive. A dialog that
     * has already been collected is simply not dismissed.
     */
    private WeakReference<AlertDialog> checkingDialog = null;
    private WeakReference<AlertDialog> clearingDialog = null;

    public SettingsController(Context context, HostView host) {
        this(context, host, null);
    }
    
    /**
     * callback may be null, and the two-argument constructor passes null.
     */
    public SettingsController(Context context, HostView host, CacheClearedListener callback) {
        this.context = context;
        this.appConfig = AppData.getInstance();
        this.host = host;
        this.callback = callback;
    }

    /**
     * The positive button's listener is replaced in onShow so that a click does not auto-dismiss
     * the dialog. A forced update keeps the dialog open after the upgrade starts, and
     * setCancelable(false) blocks dismissal with the back key.
     */
    private void showUpgradeDialog(final UpgradeInfo upgradeInfo) {
        if (host.isViewValid()) {
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
            builder.setMessage(upgradeInfo.message);
            builder.setTitle(upgradeInfo.title);
            builder.setPositiveButton(upgradeInfo.confirmText, null);
            if (!upgradeInfo.forceUpdate) {
                builder.setNegativeButton(upgradeInfo.cancelText, null);
            } else {
                builder.setCancelable(false);
            }
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UpgradeManager.getInstance().startUpgrade(context, upgradeInfo);
                            // Only an optional update closes the dialog after starting the
                            // upgrade.
                            if (!upgradeInfo.forceUpdate && host.isViewValid()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    private void showNetworkError() {
        if (host.isViewValid()) {
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
            builder.setTitle(R.string.tip)
                .setMessage(R.string.network_error)
                .setPositiveButton(R.string.confirm, null)
                .show();
        }
    }

    private void showNoUpdate() {
        if (host.isViewValid()) {
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode);
            builder.setTitle(R.string.tip)
                .setMessage(R.string.no_update_version)
                .setPositiveButton(R.string.confirm, null)
                .show();
        }
    }

    /**
     * Does nothing if checkUpdate never stored a dialog or if that dialog has already been
     * collected.
     */
    private void dismissCheckingDialog() {
        if (host.isViewValid() && checkingDialog != null) {
            AlertDialog dialog = checkingDialog.get();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Without a network, only the error dialog appears and no check starts. Otherwise the
     * non-cancelable checking dialog stays up until one of the three callbacks dismisses it.
     */
    public void checkUpdate() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showNetworkError();
        } else if (host.isViewValid()) {
            AlertDialog dialog = appConfig.buildAlertDialog(context)
                .setTitle(R.string.tip)
                .setMessage(R.string.checking_update)
                .setCancelable(false)
                .show();
            checkingDialog = new WeakReference<AlertDialog>(dialog);
            UpgradeManager.getInstance().checkUpdate(this);
        }
    }

    @Override
    public void onUpdateAvailable(UpgradeInfo upgradeInfo) {
        if (host.isViewValid()) {
            dismissCheckingDialog();
            // The network is checked again because it may have dropped during the check. In that
            // case the error dialog replaces the result.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showNetworkError();
            } else {
                showUpgradeDialog(upgradeInfo);
            }
        }
    }

    @Override
    public void onNoUpdate() {
        if (host.isViewValid()) {
            dismissCheckingDialog();
            if (!NetworkUtils.isNetworkAvailable(context)) {
                showNetworkError();
            } else {
                showNoUpdate();
            }
        }
    }

    @Override
    public void onCheckError() {
        // A failed check shows a toast instead of a dialog.
        if (host.isViewValid()) {
            dismissCheckingDialog();
            ViewUtils.showToast(context, R.string.network_error);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // The clearing dialog is dismissed for any message, but only what 0 shows the toast and
        // calls the listener.
        if (host.isViewValid()) {
            AlertDialog dialog = null;
            if (clearingDialog != null) {
                dialog = clearingDialog.get();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            switch (msg.what) {
            // Code 0 is sent by clearCache's worker.
            case 0:
                ViewUtils.showToast(context, R.string.toast_finish_clear);
                if (callback != null) {
                    callback.onCacheCleared();
                }
                break;
            }
        }
    }

    /**
     * use_anim is always true. outAnim only adds slide_out_left.
     */
    public void openFeedback(boolean outAnim) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("key_appkey", appConfig.getAppContext().getAppKey());
        intent.putExtra("use_anim", true);
        intent.putExtra("use_swipe", true);
        intent.putExtra("my_option_only", true);
        if (outAnim) {
            intent.putExtra("slide_out_left", true);
        }
        context.startActivity(intent);
    }

    public void clearCache() {
        if (host.isViewValid()) {
            AlertDialog dialog = ViewUtils.createDialogBuilder(context, ThemeManager.getInstance().nightMode)
                .setTitle(R.string.tip)
                .setMessage(R.string.clearing_cache)
                .setCancelable(false).show();
            clearingDialog = new WeakReference<AlertDialog>(dialog);

            // Cache clearing runs on a worker started by execute, and the result returns through
            // handler.
            new JsonUtils() {
                @Override
                public void run() {
                    long start = System.currentTimeMillis();
                    new AvatarLoadListener(context).clearCache();
                    // keep the progress dialog up for at least half a second
                    long delta = System.currentTimeMillis() - start;
                    // A clear that took under 500 ms is followed by a further full 500 ms sleep,
                    // so a 200 ms clear finishes after about 700 ms. An interrupt just cuts the
                    // wait short.
                    if (delta < 500) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Sent even when the view is gone; handleMsg then does nothing.
                    handler.sendEmptyMessage(0);
                }
            }.execute();
        }
    }

}
