package com.ss.android.framework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.article.feed.FeedManager;
import com.ss.android.uilib.slidingmenu.SlidingMenu;

/**
 * An activity with a drawer: the content view set in onCreate slides aside to show the view set
 * by setBehindContentView. Both must be set in onCreate; onPostCreate moves them into the
 * SlidingMenu and opens the menu when the bundle asks for it (keys "SlidingActivityHelper.open"
 * and "SlidingActivityHelper.secondary", which onSaveInstanceState also writes).
 */
public class BaseSlidingActivity extends BaseActivity {
    private static final String KEY_OPEN = "SlidingActivityHelper.open";
    private static final String KEY_SECONDARY = "SlidingActivityHelper.secondary";

    private SlidingMenu slidingMenu;
    private View behindView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (behindView == null) {
            throw new IllegalStateException("setBehindContentView must be called in onCreate in addition to setContentView");
        }
        slidingMenu.attachToActivity(this);
        boolean open = savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN);
        // The drawer has a single menu, so a request for the secondary menu opens that one too.
        boolean secondary = savedInstanceState != null && savedInstanceState.getBoolean(KEY_SECONDARY);
        if (open || secondary) {
            slidingMenu.showMenu(false);
        } else {
            slidingMenu.showContent(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_OPEN, slidingMenu.isMenuShowing());
        outState.putBoolean(KEY_SECONDARY, false);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setBehindContentView(int layoutResId) {
        setBehindContentView(getLayoutInflater().inflate(layoutResId, null));
    }

    public void setBehindContentView(View view) {
        behindView = view;
        slidingMenu.setMenu(view);
    }

    /** Whether views inside the menu are found too: the menu is not part of the content view. */
    @Override
    public <T extends View> T findViewById(int id) {
        T view = super.findViewById(id);
        if (view == null && behindView != null) {
            view = behindView.findViewById(id);
        }
        return view;
    }

    /** The screen exists and is not finishing, whether or not it is in the foreground. */
    public boolean isActivityActive() {
        return isViewValid();
    }

    /**
     * The main screen lays out its own title bar above the category tabs (main_layout, the only
     * main layout the app has); a screen that hides the title bar overrides this.
     */
    public boolean isLightningMode() {
        return true;
    }

    /** A splash or guide page covers the whole content (it is placed in android.R.id.content). */
    public boolean isSplashShowing() {
        Fragment cover = getSupportFragmentManager().findFragmentById(android.R.id.content);
        return cover != null && cover.isVisible();
    }

    /**
     * The screen's feed bookkeeping (built with its network monitor) becomes the app's: the feed
     * lists reach it through AppData.getFeedConfig().
     */
    public void attachFeedManager(FeedManager feedManager) {
        AppData.getInstance().setFeedConfig(feedManager);
    }

    /** After a category was picked (in the drawer or the category dialog): shows its feed. */
    public void refreshCurrentCategory() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
    }
}
