/*
 * Shows a splash ad, an app guide or both, and closes itself through messages on a handler.
 * onCreate reads capability bits from the intent. The ad path queues a ready message and a forced
 * end, and taps or the ad's callback end the screen early. When the guide bit is set, every queued
 * end shows the guide instead of finishing. The tap path and the ready message share adReady,
 * pendingFinish and dismissed, so whichever of the two arrives second ends the screen.
 */
package com.ss.android.application.app.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.ads.AdAppInfo;
import com.ss.android.application.article.ads.AdManager;
import com.ss.android.application.article.ads.SplashAd;
import com.ss.android.article.base.R;
import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.framework.activity.BaseActivity;

public class SplashAdActivity extends BaseActivity implements MessageHandler {

    private WeakHandler handler = new WeakHandler(this);
    private long displayDuration = -1;

    private ImageView splashView;
    protected ImageView bannerView;

    protected boolean adReady = false;
    protected boolean pendingFinish = false;
    protected boolean dismissed = false;

    private boolean showGuide;

    /**
     * Replaces any pending end message with one due after delay milliseconds, so only one end is
     * queued at a time; with showGuide set, that end is the guide rather than finish.
     */
    private void scheduleTimeout(long delay) {
        if (showGuide) {
            handler.removeMessages(MSG_SHOW_GUIDE);
            Message m = handler.obtainMessage(MSG_SHOW_GUIDE);
            handler.sendMessageDelayed(m, delay);
        } else {
            handler.removeMessages(MSG_FINISH);
            Message m = handler.obtainMessage(MSG_FINISH);
            handler.sendMessageDelayed(m, delay);
        }
    }

    /**
     * Starts the activity only when preload is on, the guide is not forced and a splash ad is
     * stored; it then sets capability bit 0 alone, so this entry never shows the guide.
     */
    public static void launchIfNeeded(Context context, boolean forceShowGuide) {
        if (!forceShowGuide && AppData.getInstance().isPreloadEnabled()) {
            if (context != null) {
                boolean current = AdManager.getInstance(context).hasSplashAd(false);
                if (current) {
                    Intent intent = new Intent(context, SplashAdActivity.class);
                    intent.putExtra("show_type_capability", (current ? 1 : 0));
                    context.startActivity(intent);
                }
            }
        }
    }

    private static final int MSG_FINISH = 103;
    private static final int MSG_SHOW_GUIDE = 102;
    private static final int MSG_AD_READY = 104;

    /**
     * Whether the ad was shown decides the outcome: if it was not, or the user already asked to
     * leave, the end is queued at once; otherwise a later tap ends the screen.
     */
    private void handleAdReady(boolean shown) {
        if (dismissed) {
            return;
        }
        if (!shown || pendingFinish) {
            scheduleTimeout(0);
        } else {
            adReady = true;
        }
    }

    private boolean showAd() {
        boolean result;
        AdManager manager = AdManager.getInstance(this);
        SplashAd ad = manager.getSplashAd(false, 0);
        if (ad == null) {
            result = false;
        } else {
            // A one-element holder passed to showSplashAd; its value after that call is what the
            // ready message carries.
            Boolean[] shown = new Boolean[1];
            shown[0] = false;
            SplashCallback callback = new SplashCallback() {
                @Override
                public void onProceed() {
                    onSplashDone();
                }

                @Override
                public void onCancel() {
                    // Ignore
                }
            };
            if (!manager.showSplashAd(SplashAdActivity.this, ad, bannerView, splashView, callback, shown)) {
                result = false;
            } else {
                splashView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSplashDone();
                    }
                });
                // For example, with maxDisplayTimeMs at 3000 and a display duration of 5000, the
                // ready message fires at 3000 and the forced end at 5000.
                scheduleTimeout(Math.max(ad.maxDisplayTimeMs, ad.getDisplayDuration()));
                Message msg = handler.obtainMessage(MSG_AD_READY, shown[0]);
                handler.sendMessageDelayed(msg, Math.min(ad.maxDisplayTimeMs, ad.getDisplayDuration()));
                result = true;
            }
        }
        return result;
    }

    /**
     * A tap before the ready message only sets pendingFinish, and handleAdReady then ends the
     * screen at once; a tap after it queues the end with no delay.
     */
    final void onSplashDone() {
        if (dismissed) {
            return;
        }
        if (adReady) {
            scheduleTimeout(0);
        } else {
            pendingFinish = true;
        }
    }

    private void showGuide() {
        AdManager adManager = AdManager.getInstance(this);
        AdAppInfo info = adManager.getGuideAppInfo();
        // Without guide info, the activity simply closes.
        if (info == null) {
            onBackPressed();
        } else {
            AppData.getInstance().saveLastShowGuideApp(info.packageName);
            AppData.getInstance().saveLastShowGuideAppTime(System.currentTimeMillis());
            SplashAdFragment fragment = new SplashAdFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.guide_fragment, fragment);
            // commitAllowingStateLoss lets the fragment be added even after the activity's state
            // has been saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        // Messages that arrive after the view is gone are dropped.
        if (!isViewValid()) {
            return;
        }
        switch (msg.what) {
            case MSG_FINISH:
                onBackPressed();
                break;
            case MSG_SHOW_GUIDE:
                showGuide();
                break;
            case MSG_AD_READY: {
                boolean shown = false;
                // A missing or non-Boolean obj falls back to false, which ends the screen at once.
                try {
                    shown = (Boolean) msg.obj;
                } catch (Exception e) {

                }
                handleAdReady(shown);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 101 queues the guide again; other results go to the base class.
        if(requestCode == 101) {
            handler.sendEmptyMessage(MSG_SHOW_GUIDE);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if(!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        displayDuration = AppData.getInstance().getPauseTime();
        // A pause time of zero or less means no splash screen is shown at all.
        if (displayDuration <= 0) {
            onBackPressed();
            return;
        }
        setContentView(R.layout.splash_activity);
        splashView = (ImageView) findViewById(R.id.splash_view);
        bannerView = (ImageView) findViewById(R.id.banner_view);
        Intent intent = getIntent();
        if(intent == null) {
            onBackPressed();
        } else {
            // bit 0: show the splash ad, bit 1: show the guide
            int capability = intent.getIntExtra("show_type_capability", 0);
            boolean showAd = (capability & 0x01) == 1;
            showGuide = (capability & 0x02) == 2;
            if (showAd) {
                if(!showAd()) {
                    onBackPressed();
                }
            } else if(showGuide) {
                showGuide();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
