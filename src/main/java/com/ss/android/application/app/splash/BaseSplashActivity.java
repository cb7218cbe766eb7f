/*
 * An abstract splash screen that gates startup behind an optional welcome or push-permission
 * dialog. It then shows a splash ad, a guide-app fragment or the main screen built by
 * createLaunchIntent. Control runs through handler messages: 101 calls proceedWithAd, 102 shows
 * the guide app or launches main, 103 carries the ad's preload flag into scheduleLaunch, and 100
 * launches main. The boolean fields are state shared between lifecycle callbacks and these
 * messages. pendingLaunch and pendingReady let message 102 for a preloaded ad wait for markReady.
 * launchMain is guarded by finished, so only its first call can start the next activity.
 */
package com.ss.android.application.app.splash;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.ads.AdAppInfo;
import com.ss.android.application.article.ads.AdConfig;
import com.ss.android.application.article.ads.AdManager;
import com.ss.android.application.article.ads.SplashAd;
import com.ss.android.article.base.R;
import com.ss.android.framework.activity.BaseActivity;
import com.ss.android.framework.network.WelcomeConfig;
import com.ss.android.framework.network.WelcomeMode;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.utils.app.AppUtils;

public abstract class BaseSplashActivity extends BaseActivity implements MessageHandler {
    protected ImageView splashView;
    protected ImageView bannerView;

    /**
     * Cleared in onDestroy; once it is false, handleMsg drops every message and launchMain starts
     * nothing.
     */
    protected volatile boolean active = true;
    protected boolean firstResume = true;
    /**
     * Set by the first launchMain call even when active is false, so later calls return without
     * launching.
     */
    protected boolean finished = false;
    /**
     * When true, onPause or launchMain calls AppData.onAppStop once and resets the flag.
     */
    protected boolean adShowing = false;
    /**
     * False makes isLaunchReady return false, so proceedWithAd goes straight to showSplashAd.
     */
    protected boolean welcomeAllowed = true;
    /**
     * While true, onResume shows no welcome dialog and may start the launch sequence; while false,
     * onResume shows the welcome dialog instead.
     */
    protected boolean skipWelcome = true;
    protected boolean welcomeShown = false;

    protected boolean initDone = false;
    /**
     * Set when a preloaded ad's message 103 arrives before markReady; markReady then sends 102.
     */
    protected boolean pendingLaunch = false;
    /**
     * Set when markReady comes first; scheduleLaunch then sends 102 at once.
     */
    protected boolean pendingReady = false;
    /**
     * While true, neither scheduleLaunch nor markReady sends anything.
     */
    protected boolean stopped = false;

    /**
     * Loaded from saved preferences in onCreate. Once true, showNotifyDialog shows nothing and
     * onResume may start the launch.
     */
    boolean pushConfirmed = false;

    /**
     * The initial checked state of the remind checkbox in both welcome dialog styles, loaded in
     * onCreate.
     */
    boolean remindChecked = false;

    /**
     * Delivers the messages handled in handleMsg; onDestroy removes messages 100 to 102.
     */
    protected final Handler handler = new WeakHandler(this);

    /**
     * The welcome or notify dialog last shown. onResume checks it to avoid stacking a second
     * welcome dialog, and onDestroy dismisses it.
     */
    private Dialog dialog = null;

    /**
     * Whether to go straight to the main page without waiting on the splash.
     */
    protected boolean isQuickLaunch() {
        return false;
    }

    protected boolean shouldWaitForAuth() {
        return false;
    }

    /**
     * loadSplashAd runs as a side effect: it binds the ad and queues messages 102 and 103. With
     * welcomeAllowed false, nothing is loaded. If no ad binds, the result is true only when a
     * splash config exists and isAdDisabled returns true.
     */
    private boolean isLaunchReady() {
        if (!welcomeAllowed) {
            return false;
        }
        return loadSplashAd() || (hasSplashConfig() && isAdDisabled());
    }

    /**
     * Receives the preload flag from message 103. Queued 102 messages are removed before one is
     * sent, which also replaces the delayed 102 from loadSplashAd, so only one 102 is pending.
     */
    private void scheduleLaunch(boolean withAd) {
        if (!stopped) {
            if (withAd && !pendingReady) {
                pendingLaunch = true;
            } else {
                handler.removeMessages(102);
                handler.obtainMessage(102).sendToTarget();
            }
        }
    }

    /**
     * When an auth wait is wanted and tryCreateShortcut creates the shortcut, startup has already
     * proceeded. Otherwise proceedWithAd runs through message 101 one second later.
     */
    protected void scheduleWelcomeTimeout() {
        if (shouldWaitForAuth() && tryCreateShortcut()){
            return;
        }else{
            Message msg = handler.obtainMessage(101);
            handler.sendMessageDelayed(msg, 1000L);
        }
    }

    public boolean isWelcomeSkipped() {
        return this.skipWelcome;
    }

    private void markNoWelcome() {
        this.skipWelcome = true;
    }

    @Override
    protected boolean isContentReady() {
        return welcomeShown;
    }

    @Override
    protected boolean isPrimaryActivity(){
        return false;
    }

    private AdConfig getSplashConfig(){
        return AdManager.getInstance(this).getAdConfig("sdk_splash", "splash");
    }

    /**
     * Shows the guide-app fragment when AdManager allows it, and otherwise launches main at once.
     */
    private void showSplashAd() {
        AdManager adManager = AdManager.getInstance(this);
        final AdAppInfo info = adManager.getGuideApp();
        if (info == null || !adManager.canShowAd(true) || !adManager.shouldShowGuideApp(info)) {
            launchMain();
            return;
        }

        // The package and time of the shown guide app are saved before the fragment replaces the
        // content view. commitAllowingStateLoss lets the transaction run even after the state has
        // been saved.
        adShowing = true;
        AppData.getInstance().saveLastShowGuideApp(info.packageName);
        AppData.getInstance().saveLastShowGuideAppTime(System.currentTimeMillis());

        SplashAdFragment fragment = new SplashAdFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.content, fragment);
        ft.commitAllowingStateLoss();
    }

    final void markReady() {
        if (!stopped){
            if (pendingLaunch) {
                handler.removeMessages(102);
                handler.obtainMessage(102).sendToTarget();
            } else {
                pendingReady = true;
            }
        }
    }

    @SuppressLint("InflateParams")
    protected void showWelcomeDialog(final SplashCallback callback) {
        if (!isViewValid()) {
            return;
        }
        boolean mCallPopup = WelcomeConfig.welcomeMode == WelcomeMode.FULL_SCREEN_WELCOME;
        try {
            Dialog dialog;
            if (!mCallPopup){
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final LayoutInflater inflater = LayoutInflater.from(this);
                final View v = inflater.inflate(R.layout.alert_notify_switch_dlg, null);
                final CheckBox checkBox = (CheckBox) v.findViewById(R.id.remind);
                if(WelcomeConfig.showRemindCheckbox){
                    checkBox.setVisibility(View.VISIBLE);
                }else{
                    checkBox.setVisibility(View.GONE);
                }
                checkBox.setOnCheckedChangeListener(new WelcomeCheckListener(this));
                checkBox.setChecked(remindChecked);
                builder.setView(v);
                builder.setTitle(R.string.ss_hint_welcome);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ss_confirm, new WelcomeConfirmListener(this, callback));
                // Quit has no listener; the dialog simply dismisses and SplashDismissListener
                // handles the outcome.
                builder.setNegativeButton(R.string.ss_label_quit, null);
                dialog = builder.create();
            }else{
                dialog = new Dialog(this);
                dialog.setCancelable(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.welcome_dlg);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
                // -1 is MATCH_PARENT, so the transparent dialog covers the whole window.
                dialog.getWindow().setLayout(-1, -1);
                View cancelBt = dialog.findViewById(R.id.cancel_btn);
                View okBt = dialog.findViewById(R.id.ok_btn);
                CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.remind);
                if(WelcomeConfig.showRemindCheckbox){
                    checkBox.setVisibility(View.VISIBLE);
                }else{
                    checkBox.setVisibility(View.GONE);
                }
                checkBox.setOnCheckedChangeListener(new FullScreenCheckListener(this));
                checkBox.setChecked(remindChecked);
                cancelBt.setOnClickListener(new DialogDismissClickListener(this, dialog, callback));
                okBt.setOnClickListener(new DialogConfirmClickListener(this, dialog, callback));
            }
            dialog.setOnDismissListener(new SplashDismissListener(this));
            dialog.show();
            // Stored only after show succeeds, so onResume and onDestroy see the live dialog.
            this.dialog = dialog;
        } catch (Exception e) {
            if (callback != null){
                callback.onProceed();
            }
        }
    }

    /**
     * Returns false when push is already confirmed or the view is invalid. On an exception, push
     * is treated as confirmed and saved, and startup runs directly through initOnce and
     * proceedWithAd; showed stays true in that case.
     */
    protected boolean showNotifyDialog() {
        final AppData data = AppData.getInstance();
        boolean showed = true;
        if (pushConfirmed || !isViewValid()) {
            showed = false;
        } else {
            try {
                LayoutInflater inflater = LayoutInflater.from(this);
                View v = inflater.inflate(R.layout.alert_notify_switch_dlg, null);
                TextView textView = (TextView)v.findViewById(R.id.content);
                textView.setText(R.string.ss_hint_notify_dialog);
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.remind);
                checkBox.setVisibility(View.GONE);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.ss_hint);
                dialog.setView(v);
                dialog.setPositiveButton(R.string.ss_hint_permission, new NotifyPermissionListener(this, data));
                dialog.setNegativeButton(R.string.ss_hint_deny, new NotifyDenyListener(this, data));
                final AlertDialog update = dialog.show();
                update.setOnDismissListener(new AdDialogDismissListener(this));

                this.dialog = update;
            } catch (Exception e) {
                pushConfirmed = true;
                AppData.saveConfirmPush(this.getApplicationContext(), pushConfirmed);
                // Keeps onResume from repeating initOnce and the launch scheduling already done
                // here.
                firstResume = false;

                initOnce();
                proceedWithAd();
            }
        }
        return showed;
    }

    /**
     * Once AppData's shortcut flag is set, this returns false. The flag is set before the shortcut
     * is created. It returns true only after creating the shortcut and calling proceedWithAd.
     */
    protected boolean tryCreateShortcut() {
        if (isViewValid()) {
            AppData data = AppData.getInstance();
            if (data.isNotMiuiNorFlyme() && !data.isShortcutShowed()) {
                data.setShortcutShowed(true);
                adShowing = true;
                AppUtils.createShortcut(BaseSplashActivity.this, getPackageName());
                proceedWithAd();
                return true;
            }
        }
        return false;
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after onDestroy are ignored.
        if (!active){
            return;
        }

        switch (msg.what) {
            case 100:
                launchMain();
                break;
            case 103:
                boolean isLoaded = false;
                try {
                    // msg.obj is the Boolean posted by loadSplashAd. A null or wrongly typed value
                    // throws here and leaves isLoaded false, so scheduleLaunch sends 102 at once.
                    isLoaded = (Boolean) msg.obj;
                } catch (Exception ignored) {
                }
                scheduleLaunch(isLoaded);
                break;
            case 101:
                proceedWithAd();
                break;
            case 102:
                showSplashAd();
                break;
            default:
                break;
        }
    }

    /**
     * When isLaunchReady is true, the splash ad is bound and its timers run; otherwise the
     * guide-app step, or the main launch, follows immediately.
     */
    protected void proceedWithAd() {
        if (!isLaunchReady()) {
            showSplashAd();
        }
    }

    public void launchMain() {
        // A queued 100 is dropped so that it cannot run launchMain again.
        handler.removeMessages(100);

        if (finished) {
            return;
        }
        finished = true;

        if (!active) {
            return;
        }

        if (adShowing) {
            AppData.getInstance().onAppStop(this);
            adShowing = false;
        }
        final Intent intent = createLaunchIntent();
        startActivity(intent);
        // The splash finishes itself so that it leaves the task once main has started.
        if (!isFinishing()) {
            finish();
        }
    }

    protected abstract Intent createLaunchIntent();

    /**
     * The welcome was accepted: it is not asked again by this instance, and a dismissed dialog no
     * longer closes the splash.
     */
    void proceedWithMain() {
        skipWelcome = true;
        welcomeShown = true;
    }

    protected void initOnce() {
        if (!initDone) {
            initApp();
            initDone = true;
        }
    }

    protected void bindViews() {
        splashView = (ImageView) findViewById(R.id.splash_view);
        bannerView = (ImageView) findViewById(R.id.banner_view);
    }

    @Override
    public void onBackPressed() {
        // it is disabled for splash
    }

    protected void initApp() {
        final AppData data = AppData.getInstance();
        data.ensureSettingsLoaded(this);
    }

    protected boolean hasSplashConfig() {
        return getSplashConfig() != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is ignored; startup continues with message 102.
        if (requestCode == 101) { // first run Activity
            handler.sendEmptyMessage(102);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityMode = 1;
        super.onCreate(savedInstanceState);
        Intent to = getIntent();

        pushConfirmed = AppData.isConfirmPush(getApplicationContext());
        remindChecked = AppData.isSelectCheckbox(getApplicationContext());

        setContentView(R.layout.splash_activity);

        this.active = true;
        this.firstResume = true;
        this.finished = false;

        bindViews();

        int flag = 0;
        if (to != null){
            flag = to.getFlags();
        }
        // An intent that already has FLAG_ACTIVITY_RESET_TASK_IF_NEEDED counts as the relaunched
        // one.
        boolean flagSplash = (flag & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0;
        // relaunch once with the reset-task flag set, then continue in that instance
        if (to != null && !flagSplash) {
            to.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            to.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            to.setPackage(null);
            finish();
            startActivity(to);
            return;
        }

        // Without a welcome step, the content is treated as shown. An unconfirmed push leads to
        // the notify dialog, and its handlers then continue startup.
        if (skipWelcome || WelcomeConfig.welcomeMode == WelcomeMode.NO_WELCOME ) {
            if (WelcomeConfig.welcomeMode == WelcomeMode.NO_WELCOME){
                markNoWelcome();
            }
            this.welcomeShown = true;
            if (pushConfirmed) {
                // onResume's first pass calls initOnce again, and initDone makes that call do
                // nothing.
                initOnce();
            } else if (showNotifyDialog()) {
                return;
            }
        }

    }

    @Override
    protected void onDestroy() {
        if (dialog != null && isViewValid()) {
            dialog.dismiss();
        }

        // 101 from scheduleWelcomeTimeout and the delayed 102 from loadSplashAd could otherwise
        // fire after destruction. 103 is not removed, but handleMsg ignores it once active is
        // false.
        handler.removeMessages(100);
        handler.removeMessages(101);
        handler.removeMessages(102);

        this.active = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adShowing) {
            AppData.getInstance().onAppStop(this);
            adShowing = false;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // launchMain sets finished, so the quick-launch branch in onResume does not launch a
        // second time.
        if (isQuickLaunch()){
            launchMain();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();

        // When a welcome is pending, a widget launch uses SplashFinishCallback and returns before
        // the first-resume block. Other launches use SplashRetryCallback and fall through. There
        // firstResume is cleared without starting the launch, because skipWelcome is false.
        if (!this.skipWelcome) {
            if (intent != null){
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.getBoolean("from_widget_provider")){
                    if (dialog == null || !dialog.isShowing()){
                        showWelcomeDialog(new SplashFinishCallback(this));
                        return;
                    }
                }
            }

            if (dialog == null || !dialog.isShowing()) {
                showWelcomeDialog(new SplashRetryCallback(this));
            }
        }

        if (this.firstResume && !finished) {
            this.firstResume = false;

            // The launch sequence starts only on the first resume, and only when the welcome is
            // skipped and push is confirmed.
            if (this.skipWelcome && pushConfirmed) {
                initOnce();
                if (isQuickLaunch()){
                    launchMain();
                }else{
                    scheduleWelcomeTimeout();
                }
            }
        }
    }

    /**
     * A subclass hook; with the default false, isLaunchReady depends only on loadSplashAd.
     */
    protected boolean isAdDisabled() {
        return false;
    }

    /**
     * Returns false when there is no ad or binding fails. On success it fades in and wires the
     * splash view, then posts 102 after the longer of the two times and 103, with the preload
     * flag, after the shorter. For example, displayTime 3000 and a duration of 5000 post 103 at
     * 3000 ms and 102 at 5000 ms. A false flag sends 102 at 3000 ms. A true flag sends it at 3000
     * ms if markReady already fired, and otherwise at markReady or at 5000 ms, whichever comes
     * first.
     */
    boolean loadSplashAd() {
        AdManager adManager = AdManager.getInstance(this);
        SplashAd ad = adManager.getSplashAd();
        if (ad == null) {
            return false;
        }
        GifLoopListener listener = new GifLoopListener(this);
        // A one-element array, so that bindSplashAd can return the preload flag alongside its
        // boolean result.
        Boolean[] isPreload = { false };
        if (!adManager.bindSplashAd(this, ad, bannerView, splashView, listener, isPreload)) {
            return false;
        }
        if (splashView != null) {
            Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.splash_fade_in);
            splashView.startAnimation(inAnim);

            splashView.setOnClickListener(new SplashClickListener(this));
        }
        long showTime = Math.max(ad.displayTime, ad.getDisplayDuration());
        handler.sendEmptyMessageDelayed(102, showTime);

        Message isPreloadMsg = handler.obtainMessage(103, isPreload[0]);
        handler.sendMessageDelayed(isPreloadMsg, Math.min(ad.displayTime, ad.getDisplayDuration()));
        return true;
    }

}
