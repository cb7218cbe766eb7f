package com.ss.android.framework.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.ss.android.framework.host.HostView;

/**
 * The base of the app's activities: it keeps its own lifecycle flags, so callbacks that arrive
 * late can ask whether the screen is still there.
 */
public class BaseActivity extends AppCompatActivity implements HostView {
    /** Set before super.onCreate: 1 shows the activity full screen without a title (the splash). */
    protected int activityMode;
    private boolean alive;
    private boolean active;
    private boolean stopped;
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (activityMode == 1) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        alive = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        alive = false;
        destroyed = true;
        super.onDestroy();
    }

    /** The screen shows what it is for; alerts and push dialogs wait until it does. */
    protected boolean isContentReady() {
        return true;
    }

    /** A screen alerts and push dialogs may show over. */
    protected boolean isPrimaryActivity() {
        return true;
    }

    /** Whether the screen shows over others and may show dialogs now. */
    public boolean canHostDialogs() {
        return isPrimaryActivity() && isContentReady() && isViewValid();
    }

    /** A login started from this screen finishes it when the login is done. */
    public boolean shouldAutoFinish() {
        return true;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isAttached() {
        return alive;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isPageDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isViewValid() {
        return alive && !isFinishing();
    }

    @Override
    public boolean isVisible() {
        return active;
    }
}
