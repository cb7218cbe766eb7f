/*
 * Hosts the favourites list: it fills the shared title bar with a back button, a title and an edit
 * toggle, and shows one FavoriteFragment inside R.id.favorite_article. init runs initViews before
 * readIntent, so the header and its edit button exist before the fragment is created and starts
 * calling updateEditState. The activity owns editMode and the button label, while the fragment
 * decides whether editing is allowed from whether its list has items. The from_notification extra
 * is kept until the next onResume, which passes it to the splash check and then clears it.
 */
package com.ss.android.application.article.favor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ss.android.application.app.splash.SplashAdActivity;
import com.ss.android.application.article.common.BaseTitleActivity;
import com.ss.android.application.social.FavorListener;
import com.ss.android.article.base.R;
import com.ss.android.framework.common.ImageHolder;
import com.ss.android.framework.image.GalleryImageLoader;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.utils.app.AppUtils;

public class FavoriteActivity extends BaseTitleActivity implements FavorListener {
    protected GalleryImageLoader presenter;
    protected ImageHolder tracker;
    /**
     * Toggled by the right-hand button and forced back to false by updateEditState; it is
     * forwarded to the fragment only while the fragment is visible.
     */
    boolean editMode = false;
    /**
     * Created on the first showFragment call and kept afterwards, which lets a new intent refresh
     * the existing fragment instead of adding another.
     */
    FavoriteFragment favoriteFragment = null;
    /**
     * Set from the launching or a new intent and consumed once in onResume.
     */
    private boolean fromNotification = false;
    private boolean pendingRefresh = false;
    private String sourceFrom;

    private View dividerView;

    private void initViews() {
        setupHeader();
        dividerView = findViewById(R.id.tab_layout_divider);
    }

    /**
     * setup the Back, title and Edit button.
     */
    private void setupHeader() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });
        titleView.setText(R.string.title_favorite);

        //添加编辑按钮
        rightButton.setText(R.string.favorite_btn_edit);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label shows the action the next tap performs: Cancel while editing, Edit
                // otherwise.
                editMode = !editMode;
                if (editMode) {
                    rightButton.setText(R.string.favorite_btn_cancel);
                } else {
                    rightButton.setText(R.string.favorite_btn_edit);
                }

                // A hidden fragment is skipped, so only the visible list switches its edit
                // display.
                if (favoriteFragment != null && !favoriteFragment.isHidden()) {
                    favoriteFragment.setEditMode(editMode);
                }
            }
        });

        //置灰编辑按钮
        updateEditState(false, false);
    }

    /**
     * 解析内容
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getBooleanExtra("from_notification", false)) {
                fromNotification = true;
            }
            sourceFrom = intent.getStringExtra("detail_source");
        }

        // Created before the fragment and released in onDestroy.
        tracker = new ImageHolder();

        // Runs after sourceFrom is read so the detail_source extra reaches the fragment arguments.
        showFragment();
    }

    /**
     * On a new intent an existing fragment re-checks the edit button with force true, which
     * cancels edit mode and restores the Edit label; with no fragment yet, the button is disabled
     * and the fragment is created.
     */
    private void reloadFragment() {
        if (favoriteFragment == null) {
            updateEditState(false, false);
            showFragment();
        } else {
            favoriteFragment.updateHostState(true);
        }
    }

    /**
     * Disabling or forcing cancel also drops edit mode and restores the Edit label; for example
     * (true, false) only enables the button and keeps an active edit mode, while (true, true)
     * enables it and cancels editing.
     */
    public void updateEditState(boolean enable, boolean forceCancel) {
        if (!enable || forceCancel) {
            rightButton.setText(R.string.favorite_btn_edit);
            editMode = false;
        }
        rightButton.setEnabled(enable);
    }

    /**
     * 显示Fragment
     */
    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace is issued only the first time; later calls just show the existing fragment and
        // commit.
        if (favoriteFragment == null) {
            favoriteFragment = new FavoriteFragment();
            Bundle bundle = new Bundle();
            bundle.putString("detail_source", sourceFrom);
            favoriteFragment.setArguments(bundle);
            transaction.replace(R.id.favorite_article, favoriteFragment);
        }
        transaction.show(favoriteFragment);
        transaction.commit();
    }

    @Override
    protected void init() {
        // The header must be wired before readIntent creates the fragment, because the fragment
        // reports back through rightButton.
        super.init();
        initViews();
        readIntent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_activity;
    }

    @Override
    protected int getDayBackgroundColor() {
        return R.color.activity_bg_color;
    }

    @Override
    protected int getNightBackgroundColor() {
        return R.color.activity_bg_color_night;
    }

    @Override
    protected void applyNightMode() {
        super.applyNightMode();
        // Picks the night or day variant of the divider colour from the current nightMode flag.
        int divider = getResources().getColor(ThemeUtils2.getColorRes(R.color.divider, nightMode));
        dividerView.setBackgroundColor(divider);
    }

    @Override
    public void onBackPressed() {
        // Ignores a back press that arrives while the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        Intent mainIntent = null;
        // When this activity is the root of its task, finishing would leave the task empty, so the
        // app's launch intent is started right after finish.
        if (isTaskRoot()) {
            mainIntent = AppUtils.getLaunchIntent(this, getPackageName());
        }
        finish();
        if (mainIntent != null) {
            startActivity(mainIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tracker != null) {
            tracker.release();
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // from_notification is only ever set to true here; onResume is what clears it.
        if (intent != null) {
            reloadFragment();
            if (intent.getBooleanExtra("from_notification", false)) {
                this.fromNotification = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
        // Passes whether the launch came from a notification, then clears the flag so later
        // resumes do not count it again.
        SplashAdActivity.launchIfNeeded(this, fromNotification);
        fromNotification = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onStatusChanged(boolean b, int type) {
        if (!isViewValid()) {
            return;
        }
        if (b && pendingRefresh) {
            pendingRefresh = false;
        }
    }
}
