/*
 * Schedules and shows queued alert dialogs and schema-driven alert dialogs over the current
 * activity. Alert lists arrive as handler messages, are filtered and sorted with AlertComparator,
 * and have their images checked through alertLoader and AlertImageLoadCallback. scheduleAlert
 * posts showNextRunnable on the main-thread handler, and checkPendingAlert fires the head alert
 * once enough session time has passed and its image is ready. Schema URLs passed to
 * handleSchemaUrl can open an "alert" dialog built from URI parameters, and a pending AlertInfo is
 * replayed later through RescheduleRunnable. Activity resume and pause hooks start and stop
 * scheduling and loaders, and also drive feedback prompts.
 */
package com.ss.android.application.app.alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;

import com.ss.android.application.app.batchaction.BatchActionHandler;
import com.ss.android.application.app.batchaction.BatchActionHelper;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.feedback.FeedbackActivity;
import com.ss.android.application.app.feedback.FeedbackMessage;
import com.ss.android.application.app.schema.SchemaBaseActivity;
import com.ss.android.application.app.splash.BaseSplashActivity;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.host.HostView;
import com.ss.android.framework.analytics.AnalyticsFacade;
import com.ss.android.framework.async.DownloadCallback;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.async.loader.AsyncLoader;
import com.ss.android.framework.async.loader.LoaderCallback;
import com.ss.android.framework.image.AvatarLoadListener;
import com.ss.android.framework.image.ImageFetcher;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.animation.animator.entrance.AlphaSlideAnimator;
import com.ss.android.uilib.popup.dialog.listener.ButtonClickListener;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AlertManager implements MessageHandler {
    /**
     * Posted by rescheduleAlert after pendingAlert.delay to replay the pending alert's URL; reset
     * and rescheduleAlert remove it first, so only one posting is outstanding.
     */
    private final Runnable rescheduleRunnable = new RescheduleRunnable(this);
    /**
     * Image cache shared by the loader callback, which uses it for cache lookups and as the
     * download target, and by the ImageFetcher that draws alert images.
     */
    final AvatarLoadListener alertImageCache;
    /**
     * Bound to the main looper with this manager as its message target, so handleMsg and every
     * runnable posted here run on the UI thread.
     */
    final WeakHandler handler;
    /**
     * Latest AlertInfo received by message; its openUrl and delay drive rescheduleAlert and
     * RescheduleRunnable.
     */
    AlertInfo pendingAlert = new AlertInfo();
    final DownloadCallback downloadCallback;
    private final AsyncLoader<String, AlertModel, Void, Void, AlertModel> alertLoader;
    private final LayoutInflater inflater;
    private final ImageFetcher imageFetcher;

    private final LoaderCallback<String, AlertModel, Void, Void, AlertModel> imageLoader = new AlertImageLoadCallback(this);
    /**
     * Pending alerts in ascending priority order, with index 0 as the next candidate;
     * AlertImageLoadCallback.onLoaded also updates entries here.
     */
    final List<AlertModel> alerts = new ArrayList<>(8);
    private final Runnable showNextRunnable = new ShowNextRunnable(this);
    private final Comparator<AlertModel> alertComparator = new AlertComparator(this);
    final AppData appConfig;
    final Context appContext;
    final String appId;
    /**
     * Set when an AlertInfo message arrives and cleared when showAlert2 shows a dialog; while it
     * is set, returning after more than 30 s away replays the pending alert.
     */
    private boolean alertPending = false;
    /**
     * Wall-clock millis of the last rate check; 0 means the check runs on the next resume that has
     * network.
     */
    private long lastRatePromptTime = 0;
    /**
     * Holds the wall-clock time of the last onActivityPaused call, which onActivityResumed uses to
     * measure time away.
     */
    private long sessionStartTime;
    /**
     * Dialog from the queue or the feedback prompt, held weakly so a closed dialog is not
     * retained; only isDialogShowing reads it.
     */
    private WeakReference<Dialog> currentDialog;
    /**
     * Last dialog built by showAlert2; it is dismissed before a new one is shown and cleared by
     * its own dismiss listener.
     */
    WeakReference<Dialog> lastShownDialog;
    private BatchActionHelper batchActionHandler;
    private UriCallback schemaListener;


    /**
     * Builds an AlertDialog2 whose buttons come only from non-empty titles, in the order cancel,
     * button0, button1. For example, with just button0 and button1 set, the arrays hold two
     * entries and button0 sits at index 0. Every button routes through dismissAlertDialog with its
     * own action URL and id.
     */
    private Dialog buildAlertDialog(final Activity activity, final AlertData data) {
        final AlertDialog2 dialog = new AlertDialog2(this, activity);
        if (StringUtils.isEmpty(data.title)) {
            dialog.setTitleVisible(false);
        }
        int count = 0;

        if (!StringUtils.isEmpty(data.button0Title)) {
            count++;
        }
        if (!StringUtils.isEmpty(data.button1Title)) {
            count++;
        }
        if (!StringUtils.isEmpty(data.cancelTitle)) {
            count++;
        }
        // Slots are filled in order with a post-incremented index; these three checks must match
        // the counting checks above, or the arrays would overflow or leave null slots.
        int dataCount = 0;
        final String[] buttonText = new String[count];
        final ButtonClickListener[] listeners = new ButtonClickListener[count];
        if (!StringUtils.isEmpty(data.cancelTitle)) {
            buttonText[dataCount] = data.cancelTitle;
            listeners[dataCount++] = new ButtonClickListener() {
                @Override
                public void onClick() {
                    dismissAlertDialog(dialog, data,
                            data.cancelAction, data.cancelId);
                }
            };
        }
        if (!StringUtils.isEmpty(data.button0Title)) {
            buttonText[dataCount] = data.button0Title;
            listeners[dataCount++] = new ButtonClickListener() {
                @Override
                public void onClick() {
                    dismissAlertDialog(dialog, data,
                            data.button0Action, data.button0Id);
                }
            };
        }
        if (!StringUtils.isEmpty(data.button1Title)) {
            buttonText[dataCount] = data.button1Title;
            listeners[dataCount++] = new ButtonClickListener() {
                @Override
                public void onClick() {
                    dismissAlertDialog(dialog, data,
                            data.button1Action, data.button1Id);
                }
            };
        }
        dialog.setTitle(data.title).setButtonCount(count).setMessage(data.message).setButtons(
                buttonText).setAnimator(new AlphaSlideAnimator());
        dialog.setButtonListeners(listeners);
        // Reports a "_DISMISS" click when the AlertDialog2 still reports pending at dismissal, and
        // drops lastShownDialog only if it still refers to this dialog, so a newer dialog's
        // reference survives.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog instanceof AlertDialog2) {
                    if (((AlertDialog2) dialog).isPending()) {
                        reportAlertClick(data, "_DISMISS");
                    }
                }
                if (lastShownDialog != null && lastShownDialog.get() == dialog) {
                    lastShownDialog = null;
                }
            }
        });
        return dialog;
    }

    private String getUriParam(Uri uri, String key) {
        return StringUtils.getParameterString(uri, key);
    }

    /**
     * Posts showNextRunnable with a delay in milliseconds, replacing any earlier posting; an empty
     * queue posts nothing. A non-positive delay becomes 5000 ms. While currentSessionTime is below
     * the head alert's priority (clamped to at least 0), the delay grows to (priority -
     * foregroundTime) * 1000 if that is larger. Example: priority 60, foregroundTime 20 and delay
     * 0 give max(40000, 5000) = 40000 ms; with foregroundTime 58 it stays at 5000 ms.
     */
    private void scheduleAlert(long delay) {
        if (!alerts.isEmpty()) {
            long interval = alerts.get(0).getPriority();
            if (interval < 0) {
                interval = 0;
            }
            if (delay <= 0) {
                delay = 5000;
            }
            if (appConfig.currentSessionTime < interval) {
                long thisDelay = (interval - appConfig.foregroundTime) * 1000;
                if (thisDelay < delay) {
                    thisDelay = delay;
                }
                delay = thisDelay;
            }
            handler.removeCallbacks(showNextRunnable);
            handler.postDelayed(showNextRunnable, delay);
            Logger.debug("AlertManager",
                    "schedule alert " + alerts.size() + " with delay " + delay);
        }
    }

    /**
     * Button handler for schema alert dialogs. When no activity can show alerts, the click is
     * ignored and the dialog stays up. Otherwise an AlertDialog2 receives the button key through
     * notifyResult, any other dialog is dismissed, and then the button's action URL is dispatched;
     * an empty URL does nothing.
     */
    final void dismissAlertDialog(Dialog dialog, AlertData data, String actionUrl, String key) {
        if (canShowAlert()) {
            if (dialog instanceof AlertDialog2) {
                ((AlertDialog2) dialog).notifyResult(data, key);
            } else {
                dialog.dismiss();
            }
            handleSchemaUrl(actionUrl);
        }
    }

    /**
     * Sends an "Alert Click" analytics event with the button key, the alert id and log extras,
     * then records a batch action through a helper created on the first click. Long.parseLong
     * fails on a null or non-numeric id, and the catch then skips only the batch action, because
     * the event has already been tracked.
     */
    void reportAlertClick(AlertData data, String key) {
        try {
            JSONObject object = new JSONObject();
            object.put("Alert Button ID", key);
            object.put("Alert ID", data.id);
            object = AppUtils.appendLogExtra(object, data.logExtra);
            AnalyticsFacade.trackEvent(appContext, "Alert Click", object);

            if (batchActionHandler == null) {
                batchActionHandler = new BatchActionHelper(appContext, appConfig, null, null);
            }
            batchActionHandler.handleAction(BatchActionHandler.ACTION_ALERT_CLICK, Long.parseLong(data.id), key);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the queue only on success with at least one valid model; failure, null or empty
     * input, or a list with no valid entries leaves the current queue and schedule untouched.
     */
    private void updateAlertQueue(boolean isSuccess, List<AlertModel> models) {

        if (!isSuccess) {
            return;
        }
        if (models == null || models.size() <= 0) {
            return;
        }

        // Keeps non-null valid models in their incoming order; index counts the kept ones and the
        // break fires after the 21st, so at most 21 alerts are queued.
        List<AlertModel> list = new ArrayList<>();
        int index = 0;
        for (AlertModel model : models) {
            if (model == null || !model.isValid()) {
                continue;
            }
            list.add(model);
            index++;
            if (index > 20) {
                break;
            }
        }

        Logger.info("AlertManager", "alert count " + list.size());

        if (list.size() <= 0) {
            return;
        }
        // The old queue and any posted showNextRunnable are dropped together, so a run scheduled
        // for the old head cannot act on the new list.
        Collections.sort(list, alertComparator);
        alerts.clear();
        handler.removeCallbacks(showNextRunnable);
        alerts.addAll(list);

        // Starts an image check for every queued alert, keyed by its image URL; results come back
        // through AlertImageLoadCallback.
        for (AlertModel model : alerts) {
            alertLoader.load(model.getImageUrl(), model, null, null);
        }

        // Scheduling waits for a live activity reference; without one the queue is kept, and the
        // next onActivityResumed schedules it.
        if (appConfig.activityRef == null || appConfig.activityRef.get() == null) {
            return;
        }
        scheduleAlert(0);
    }

    /**
     * Maps the query parameters of an alert URI onto AlertData; any host other than "alert" yields
     * null, which showAlert2 ignores.
     */
    private AlertData parseAlert(Uri uri) {
        AlertData data;
        if (uri.getHost().equals("alert")) {
            data = new AlertData();
            data.id = getUriParam(uri, "id");
            data.title = getUriParam(uri, "title");
            data.message = getUriParam(uri, "message");
            data.cancelId = getUriParam(uri, "cancel_id");
            data.cancelTitle = getUriParam(uri, "cancel_title");
            data.cancelAction = getUriParam(uri, "cancel_action");
            data.button0Id = getUriParam(uri, "button0_id");
            data.button0Action = getUriParam(uri, "button0_action");
            data.button0Title = getUriParam(uri, "button0_title");
            data.button1Id = getUriParam(uri, "button1_id");
            data.button1Action = getUriParam(uri, "button1_action");
            data.button1Title = getUriParam(uri, "button1_title");
            data.logExtra = getUriParam(uri, "log_extra");
        } else {
            data = null;
        }
        return data;
    }

    /**
     * Uses the application context for the handler, inflater, image cache and resources, while the
     * ImageFetcher receives the caller's context. The handler runs on the main looper with this
     * manager as its target. The fetcher sizes images to the alert_image_width by
     * alert_image_height pixel dimensions.
     */
    public AlertManager(Context context, final AppData config) {
        appContext = context.getApplicationContext();
        appConfig = config;
        handler = new WeakHandler(appContext.getMainLooper(), this);
        appId = appConfig.getAppContext().getAppId();
        alertLoader = new AsyncLoader<>(imageLoader);
        AvatarLoadListener alertImageCacheT = new AvatarLoadListener(appContext);
        this.alertImageCache = alertImageCacheT;
        this.downloadCallback = new DownloadCallback();
        this.inflater = LayoutInflater.from(appContext);
        Resources res = appContext.getResources();
        int w = res.getDimensionPixelSize(R.dimen.alert_image_width);
        int h = res.getDimensionPixelSize(R.dimen.alert_image_height);
        this.imageFetcher = new ImageFetcher(context, this.downloadCallback, 4, 8, 1, alertImageCacheT, w, h);
    }

    /**
     * True once a feedback alert has been shown or when a previous version code greater than 0 is
     * recorded.
     */
    private boolean shouldShowFeedback(Context context) {
        return appConfig.isFeedbackAlertShown()
                || appConfig.getLastVersionCode() > 0;
    }

    /**
     * Fires the head alert when a resumed activity is available and the session has run long
     * enough. Seconds since resumeTime are clamped to 1..3600 and added to currentSessionTime.
     * Example: session 50 s, resumed 15 s ago, priority 60 gives 65 ≥ 60, so the alert fires.
     * Otherwise it reschedules, and an alert whose image is not ready triggers another load first.
     */
    final void checkPendingAlert() {
        Logger.info("AlertManager", "check alert " + alerts.size());
        if (alerts.isEmpty()) {
            return;
        }
        if (appConfig.activityRef == null) {
            return;
        }
        Activity topActivity = appConfig.activityRef.get();
        if (topActivity == null) {
            return;
        }

        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (!baseActivity.isResumed()) {
                return;
            }
        }

        AlertModel model = alerts.get(0);
        long priority = model.getPriority();

        long time = System.currentTimeMillis();
        time = (time - appConfig.resumeTime) / 1000;
        if (time <= 0) {
            time = 1;
        }
        if (time > 3600) {
            time = 3600;
        }
        long pastTime = appConfig.currentSessionTime + time;
        Logger.debug("AlertManager",
                "check past time " + appConfig.currentSessionTime + " " + time + " " + priority);

        // An alert is ready when it needs no image or its shown flag says the image was cached or
        // downloaded.
        if (StringUtils.isEmpty(model.getImageUrl()) || model.isShown()) {
            if (pastTime >= priority) {
                // The alert leaves the queue before its dialog is built. If createDialog refuses
                // it (no network, mismatched buttons and similar), it is dropped for good and
                // nothing further is scheduled from here.
                alerts.remove(0);

                Logger.debug("AlertManager", "fire alert " + model.getSequence());
                Dialog dialog = model.createDialog(topActivity, imageFetcher, inflater);
                if (dialog == null) {
                    return;
                }
                setCurrentDialog(dialog);
                // After an alert is shown, the next one waits at least 20 s.
                scheduleAlert(20 * 1000);
            } else {
                scheduleAlert(0);
            }
        } else {
            alertLoader.load(model.getImageUrl(), model, null, null);
            scheduleAlert(0);
        }
    }

    private boolean isAlertPending() {
        return alertPending;
    }

    /**
     * Needs a pending AlertInfo with a non-empty openUrl; posts rescheduleRunnable after its delay
     * in milliseconds, replacing any earlier posting.
     */
    private void rescheduleAlert() {
        if (pendingAlert == null || StringUtils.isEmpty(pendingAlert.openUrl)) {
            return;
        }
        Logger.debug("AlertManager", "reschedule alert!!");
        handler.removeCallbacks(rescheduleRunnable);
        handler.postDelayed(rescheduleRunnable, pendingAlert.delay);
    }

    /**
     * True only when there is a current activity that is either not a HostView or a visible
     * HostView.
     */
    private boolean canShowAlert() {
        AppData ad = AppData.getInstance();
        Activity activity = ad.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        return !(activity != null && activity instanceof HostView) || ((HostView) activity).isVisible();
    }

    /**
     * Resume hook, skipped for splash screens: schedules the queue, runs the time-throttled
     * checks, resumes both loaders and may replay a pending alert.
     */
    public void onActivityResumed(Activity activity) {
        if (activity instanceof BaseSplashActivity) {
            return;
        }
        long time = System.currentTimeMillis();
        scheduleAlert(0);
        // Throttled to once per 15 minutes, and lastRatePromptTime advances only when a network is
        // available.
        if (time - lastRatePromptTime > 15 * 60 * 1000) {
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.ss.android.example"));
                    PackageManager pm = appContext.getPackageManager();
                    List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (list != null) {
                        list.isEmpty();
                    }
                } catch (Exception ignored) {
                }
                lastRatePromptTime = time;
            }
        }

        long lastFeedbackTime = appConfig.getCheckFeedbackAlertTime();
        // Runs only after a feedback alert has been shown, and at most once per 30 minutes; the
        // check time is saved before FeedbackActivity.openFeedback is called with this manager's
        // handler.
        if (appConfig.isFeedbackAlertShown() && time - lastFeedbackTime > 30 * 60 * 1000) {
            appConfig.setCheckFeedbackAlertTime(System.currentTimeMillis());
            FeedbackActivity.openFeedback(appContext, appId, handler);
        }

        if (alertLoader != null) {
            alertLoader.resume();
        }
        if (imageFetcher != null) {
            imageFetcher.resume();
        }

        // sessionStartTime holds the last pause time (0 before any pause), so the first resume, or
        // a resume after more than 30 s away, replays a pending alert.
        if (time - sessionStartTime > 30 * 1000) {
            Logger.debug("AlertManager", "reset sessionStartTime");
            rescheduleIfPending();
        }
    }

    /**
     * Passing null clears the tracked dialog.
     */
    public void setCurrentDialog(Dialog dialog) {
        if (dialog != null) {
            currentDialog = new WeakReference<>(dialog);
        } else {
            currentDialog = null;
        }
    }

    /**
     * Skipped when canShowAlert is false. The positive button goes to FeedbackViewListener and the
     * negative one only closes the prompt. The flag set here later lets shouldShowFeedback and the
     * 30-minute check in onActivityResumed pass.
     */
    void showFeedbackPrompt(Context activity) {
        if (!canShowAlert()) {
            return;
        }
        final FeedbackViewListener listener = new FeedbackViewListener(this, activity);
        AlertDialog.Builder builder = ViewUtils.createAlertBuilder(activity,
                ThemeManager.getInstance().themeRes);
        builder.setTitle(R.string.info_has_new_feedback).setPositiveButton(R.string.view,
                listener).setNegativeButton(R.string.cancel, null);
        setCurrentDialog(builder.show());
        appConfig.setFeedbackAlertShown(true);
    }

    public void handleAlertUri(Uri alertUri) {
        showAlert2(parseAlert(alertUri));
    }

    /**
     * Shows a schema alert over the current activity, which must exist and, if it is a
     * BaseActivity, be resumed; null data stops after those checks. Showing clears alertPending so
     * the pending alert is not replayed again. It also dismisses the previous schema alert, so at
     * most one is up; that dismissal can report a "_DISMISS" click through its listener.
     */
    public void showAlert2(final AlertData data) {
        Logger.debug("AlertManager", "showAlert() called");
        AppData ad = AppData.getInstance();
        Activity topActivity = ad.getCurrentActivity();
        if (topActivity == null) {
            Logger.debug("AlertManager", "currentActivity is null, stop show");
            return;
        }

        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;

            if (!baseActivity.isResumed()) {
                Logger.debug("AlertManager", "No activity is active, stop show");
                return;
            }
        }

        if (data == null) {
            return;
        }

        alertPending = false;

        if (lastShownDialog != null && lastShownDialog.get() != null) {
            lastShownDialog.get().dismiss();
        }
        Dialog dialog = buildAlertDialog(topActivity, data);
        lastShownDialog = new WeakReference<>(dialog);
        dialog.show();

        Logger.debug("AlertManager", "show alert!!");
    }

    public void setSchemaListener(UriCallback listener) {
        schemaListener = listener;
    }

    public void handleSchemaUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        AppData ad = AppData.getInstance();
        Activity topActivity = ad.getCurrentActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme().equals("sslocal") && uri.getHost().equals("alert")) {
            handleAlertUri(uri);
        } else if (uri.getScheme().equals("sslocal") && uri.getHost().equals(
                "update_locale")) {
            if (schemaListener != null) {
                schemaListener.onUriReceived(uri);
            }
        } else {
            SchemaBaseActivity.openUrl(topActivity, url);
        }
    }

    /**
     * Reflects only dialogs passed to setCurrentDialog (queued alerts and the feedback prompt),
     * not schema alerts held in lastShownDialog.
     */
    public boolean isDialogShowing() {
        Dialog ref = null;
        if (currentDialog != null) {
            ref = currentDialog.get();
        }
        return ref != null && ref.isShowing();
    }

    /**
     * Clears queued alerts and the rate-check time and cancels a posted reschedule; pendingAlert
     * and alertPending are kept.
     */
    public void reset() {
        lastRatePromptTime = 0;
        alerts.clear();
        handler.removeCallbacks(rescheduleRunnable);
    }

    /**
     * Stops queued alerts from firing while paused, and records the pause time that
     * onActivityResumed compares against.
     */
    public void onActivityPaused(Activity activity) {
        handler.removeCallbacks(showNextRunnable);
        if (alertLoader != null) {
            alertLoader.pause();
        }
        if (imageFetcher != null) {
            imageFetcher.pause();
        }

        sessionStartTime = System.currentTimeMillis();
    }

    /**
     * Prompts only over a resumed BaseActivity, other than FeedbackActivity, when
     * shouldShowFeedback holds; the refresh flag is set in every case except when FeedbackActivity
     * is on top.
     */
    public void promptFeedback() {

        Activity topActivity = null;
        if (appConfig.activityRef != null) {
            topActivity = appConfig.activityRef.get();
        }
        if (topActivity instanceof FeedbackActivity) {
            return;
        }
        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (baseActivity.isResumed() && shouldShowFeedback(baseActivity)) {
                showFeedbackPrompt(baseActivity);
            }
        }
        appConfig.setRefreshFlag(true);
    }

    public void rescheduleIfPending() {
        if (isAlertPending()) {
            rescheduleAlert();
        }
    }

    /**
     * Encodes register days and active counts as UTF-8 JSON and passes them to a new
     * AlertFetchThread; any failure is printed and no thread is started.
     */
    public void reportAppStats() {
        AppData appData = AppData.getInstance();
        double user_register_time = appData.getAppRegisterDays();
        long app_active_count = appData.getActiveCount();
        long app_current_version_active_count = appData.getCurrentVersionActiveCount();
        try {
            JSONObject object = new JSONObject();
            object.put("app_register_time", user_register_time);
            object.put("app_active_count", app_active_count);
            object.put("app_current_version_active_count", app_current_version_active_count);
            byte[] content = object.toString().getBytes("UTF-8");
            new AlertFetchThread(this, content).start();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs on the main looper and ignores every message while AppData has no instance.
     */
    @Override
    public void handleMsg(Message msg) {
        if (AppData.getInstance() == null || msg == null) {
            return;
        }

        // updateAlertQueue returns at once when not successful, so this message leaves the queue
        // unchanged.
        if (msg.what == 10004) {
            updateAlertQueue(false, null);
        } else if (msg.what == 10003) {
            try {
                // msg.obj is taken as a list of AlertModel without element checks; any exception
                // while updating is swallowed, leaving whatever state was reached.
                updateAlertQueue(true, (List<AlertModel>) msg.obj);
            } catch (Exception e) {
                // ignore
            }
        } else if (msg.what == 10) {
            if (msg.obj instanceof FeedbackMessage) {
                FeedbackMessage data = (FeedbackMessage) msg.obj;
                if (data == null || data.items == null || data.items.size() <= 0) {
                    return;
                }
                boolean hasNew = false;
                // Any item with state 1 triggers a feedback prompt; other states are ignored.
                for (int i = 0, count = data.items.size(); i < count; i++) {
                    if (data.items.get(i).state == 1) {
                        hasNew = true;
                        break;
                    }
                }

                if (hasNew) {
                    promptFeedback();
                }
            }
        } else if (msg.what == 10012) {
            if (msg.obj instanceof AlertInfo) {
                // Storing the info and raising the flag before rescheduling lets later resumes
                // replay it again until showAlert2 clears the flag.
                pendingAlert = (AlertInfo) msg.obj;
                alertPending = true;
                rescheduleAlert();
            }
        }
    }
}
