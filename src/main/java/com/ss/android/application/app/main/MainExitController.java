/*
 * Runs the main screen's exit paths. A back press either exits at once or, per ExitConfig, needs a
 * second press within 2000 ms; the exit stops services, notifies AppData and finishes the
 * activity. onExitRequested sets the exiting flag and may post a task that clears caches,
 * broadcasts a kill action and kills the process. onExitConfirmed runs cleanup (notifications,
 * upgrade check, stats, ads, account sync) only while neither the stopped nor the exiting flag is
 * set. The exiting flag also stops the upgrade dialog that the check may trigger from being shown
 * or dismissed.
 */
package com.ss.android.application.app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.webkit.CookieSyncManager;

import com.ss.android.application.app.appdata.AccountManager;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.ArticleStore;
import com.ss.android.application.app.appdata.ExitConfig;
import com.ss.android.application.app.batchaction.BatchActionService;
import com.ss.android.application.app.feedback.FeedbackManager;
import com.ss.android.application.article.ads.AdManager;
import com.ss.android.article.base.R;
import com.ss.android.framework.analytics.AppInfo;
import com.ss.android.framework.base.ActivityLifecycleListener;
import com.ss.android.framework.data.AvatarLoadListener;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.framework.upgrade.UpgradeCheckListener;
import com.ss.android.framework.upgrade.UpgradeInfo;
import com.ss.android.framework.upgrade.UpgradeManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.utils.ViewUtils;

public class MainExitController implements ActivityLifecycleListener {
    Activity activity;
    /**
     * Bound to the thread that builds the controller, so posted tasks run there after the current
     * message.
     */
    private final Handler handler = new Handler();
    /**
     * Time of the last back press that showed the tip; 0 means none is pending.
     */
    private long lastBackPressedTime = 0;
    private NotificationManager notificationManager;
    private AppData appData;
    private boolean stopped;
    /**
     * Set only by onExitRequested; once true, cleanup is skipped, no upgrade dialog opens, and an
     * open dialog is never dismissed by its button.
     */
    boolean exiting;

    public MainExitController(Activity activity) {
        this.activity = activity;
        // "notification" is the Context.NOTIFICATION_SERVICE key.
        this.notificationManager = (NotificationManager) this.activity.getSystemService("notification");
        this.appData = AppData.getInstance();
        this.stopped = false;
        this.exiting = false;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onExitRequested() {
        this.exiting = true;
        if (ExitConfig.killProcessOnExit) {
            // Posted rather than run directly, so the kill happens only after the current callback
            // returns.
            this.handler.post(new ExitProcessTask(this));
        }
    }

    public void onExitConfirmed() {
        if (!this.stopped && !this.exiting) {
            cleanupAndExit();
        }
    }

    public void onBackPressed() {
        if (ExitConfig.exitOnFirstBack) {
            exitApp();
        } else if (System.currentTimeMillis() - this.lastBackPressedTime <= 2000) {
            exitApp();
            this.lastBackPressedTime = 0;
        } else {
            this.lastBackPressedTime = System.currentTimeMillis();
            ViewUtils.showToast(this.activity, R.string.back_pressed_continuous_tip);
        }
    }

    final void showUpgradeDialog(UpgradeInfo upgrade) {
        if (!this.exiting) {
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(this.activity, ThemeManager.getInstance().nightMode);
            builder.setMessage(upgrade.message);
            builder.setTitle(upgrade.title);
            // The null listener is replaced in onShow, so the button's click is handled by
            // UpgradeClickListener, not the default dismiss.
            builder.setPositiveButton(upgrade.confirmText, null);
            if (!upgrade.forceUpgrade) {
                builder.setNegativeButton(upgrade.cancelText, null);
            } else {
                // A forced upgrade offers no cancel button and cannot be dismissed with back, so
                // only the confirm path remains.
                builder.setCancelable(false);
            }
            AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new UpgradeButtonBinder(this, alertDialog, upgrade));
            alertDialog.show();
        }
    }

    private void cleanupAndExit() {
        try {
            // Cancel failures are ignored so the rest of the cleanup still runs.
            this.notificationManager.cancel(R.id.notify_downloading);
            this.notificationManager.cancel(R.id.notify_download_done);
        } catch (Exception e) {
        }
        // The check can end in showUpgradeDialog through UpgradeFoundListener.
        checkUpgrade();
        this.appData.getAlertManager().reportAppStats();
        new AvatarLoadListener(this.activity).execute();
        // Started here and stopped again in stopServices when the user exits by back press.
        this.activity.startService(new Intent(this.activity, BatchActionService.class));
        AdManager.getInstance(this.activity).onExit();
        if (AccountManager.getInstance().hasPendingSync()) {
            AccountManager.getInstance().sync(this.activity);
        }
        AppInfo.flushOnExit();
    }

    final void clearCaches() {
        ArticleStore.clearCache();
        FeedbackManager.clearCache();
        AppInfo.reset();
    }

    private void stopServices() {
        this.activity.stopService(new Intent(this.activity, BatchActionService.class));
        BatchActionService.cancelAll();
        this.appData.stopAllServices();
        try {
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
        }
        this.appData.clearFeedStates();
        this.appData.notifyLanguageChanged();
        try {
            this.notificationManager.cancel(R.id.notify_downloading);
            this.notificationManager.cancel(R.id.notify_download_done);
        } catch (Exception e) {
        }
    }

    private void exitApp() {
        // Services stop before AppData is told the app stopped and before the activity finishes.
        stopServices();
        this.appData.onAppStop(this.activity);
        this.activity.finish();
    }

    final void sendKillBroadcast() {
        Intent intent = new Intent();
        // FLAG_RECEIVER_FOREGROUND lets receivers handle the broadcast at foreground priority.
        intent.setFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        intent.setAction("com.ss.android.article.news.killApplication");
        this.activity.sendBroadcast(intent);
    }

    private void checkUpgrade() {
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            UpgradeManager.getInstance().checkUpgrade(new UpgradeFoundListener(this));
        }
    }

    static class ExitProcessTask implements Runnable {
        final MainExitController controller;

        ExitProcessTask(MainExitController mainExitController) {
            this.controller = mainExitController;
        }

        @Override
        public void run() {
            this.controller.clearCaches();
            this.controller.sendKillBroadcast();
            // Caches are cleared and the broadcast sent first, because killing this process ends
            // all further work.
            Process.killProcess(Process.myPid());
        }
    }

    static class UpgradeFoundListener implements UpgradeCheckListener {
        final MainExitController controller;

        UpgradeFoundListener(MainExitController mainExitController) {
            this.controller = mainExitController;
        }

        @Override
        public void onNoUpgrade() {
        }

        @Override
        public void onUpgradeFound(UpgradeInfo info, boolean flag) {
            // The boolean from the check is ignored; every found upgrade goes to
            // showUpgradeDialog.
            this.controller.showUpgradeDialog(info);
        }
    }

    static class UpgradeButtonBinder implements DialogInterface.OnShowListener {
        final AlertDialog dialog;
        final UpgradeInfo upgradeInfo;
        final MainExitController controller;

        UpgradeButtonBinder(MainExitController mainExitController, AlertDialog alertDialog, UpgradeInfo info) {
            this.controller = mainExitController;
            this.dialog = alertDialog;
            this.upgradeInfo = info;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            // Attached only once the dialog is shown, when the positive button exists. A listener set
            // this way does not dismiss on its own, so UpgradeClickListener decides.
            this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new UpgradeClickListener(this));
        }
    }

    static class UpgradeClickListener implements View.OnClickListener {
        final UpgradeButtonBinder showListener;

        UpgradeClickListener(UpgradeButtonBinder showListener) {
            this.showListener = showListener;
        }

        @Override
        public void onClick(View view) {
            UpgradeManager.getInstance().startUpgrade(this.showListener.controller.activity, this.showListener.upgradeInfo);
            // The dialog stays open after starting the upgrade when the upgrade is forced or the
            // app is exiting.
            if (!this.showListener.upgradeInfo.forceUpgrade && !this.showListener.controller.exiting) {
                this.showListener.dialog.dismiss();
            }
        }
    }
}
