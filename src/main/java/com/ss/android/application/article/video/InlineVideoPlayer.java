/*
 * Plays an article's YouTube video in a container laid over a target view, reusing one
 * YoutubePlayerManager and one YouTubePlayerSupportFragment across videos. init must run first: it
 * finds the fragment_container inside the root view and creates the manager with this player as
 * its full-screen delegate, so the manager's full-screen callbacks come back to setFullscreen.
 * play stores the article both here and as AppData's pending article, sizes the container to the
 * target view and moves it there with syncPosition. release undoes this unless full-screen is on
 * or was left within the last two seconds.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ss.android.application.app.appdata.AppData;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.application.article.model.Article;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

/**
 * A player which plays a YouTube video inline over a target view and can switch it to full-screen.
 * You could call {@link #init(Context, ViewGroup)} to init youtube player.
 */

public class InlineVideoPlayer implements VideoPlayer {

    private Context context;
    private YoutubePlayerManager youtubePlayer;
    private ViewGroup fragmentContainer, rootView;
    private YouTubePlayerSupportFragment youtubeFragment;
    private WeakReference<View> playerViewRef;
    private Article article;
    private AppData settings = AppData.getInstance();
    /**
     * Holds the root view's BELOW anchor and the container's size and margins, saved on entering
     * full-screen and put back on leaving it.
     */
    private int savedAnchorRule = 0;
    private int savedWidth = 0;
    private int savedHeight = 0;
    private int savedLeftMargin = 0;
    private int savedTopMargin = 0;
    private boolean fullscreen = false;

    /**
     * Time full-screen was last left, in milliseconds; 0 means none since the last play, which
     * makes isRecentlyStopped false because the difference is then the whole clock value.
     */
    private long stopTime = 0;

    private View getPlayerView() {
        return playerViewRef == null ? null : playerViewRef.get();
    }

    /**
     * With stopTime at 10,000 and the clock at 11,500 the difference is 1,500, so this is true and
     * release is skipped; at 12,000 it is false.
     */
    private boolean isRecentlyStopped() {
        return System.currentTimeMillis() - stopTime < 2000;
    }

    /**
     * Moves the video container to the position of the target view.
     *
     */
    @Override
    public void syncPosition() {
        View playerView = getPlayerView();
        // There is nothing to follow once the target view is gone, and in full-screen moving the
        // container would undo the full-size layout.
        if (playerView == null || fullscreen) {
            return;
        }
        int[] location = new int[2];
        playerView.getLocationInWindow(location);
        int[] mRootLocation = new int[2];
        rootView.getLocationInWindow(mRootLocation);

        // Both locations are window coordinates, so their difference is the target's offset inside
        // the root view: a target at (0, 500) and a root at (0, 200) give margins of 0 and 300.
        int leftMargin = location[0] - mRootLocation[0];
        int topMargin = location[1] - mRootLocation[1];
        ViewUtils.setMargins(fragmentContainer, leftMargin, topMargin, 0, 0);
        Logger.log("Video", "syncPosition...");
    }

    /**
     * Set up youtube player, must invoke this before using player
     *
     * @param context the hosting activity
     * @param rootView The root view which is used for full-screen play
     * @see YoutubePlayerManager
     */
    @Override
    public void init(Context context, ViewGroup rootView) {
        this.rootView = rootView;
        this.fragmentContainer = (ViewGroup) rootView.findViewById(R.id.fragment_container);
        this.context = context;
        // Only the first init creates the manager; later calls change rootView, container and
        // context here, but the manager keeps the ones it was built with.
        if (youtubePlayer == null) {
            // display mode 1: full-screen changes are handled by this player
            youtubePlayer = new YoutubePlayerManager(this.context, rootView,
                    1, this);
        }
    }

    @Override
    public void setListener(EventCallback listener) {
        if (youtubePlayer != null) {
            youtubePlayer.setListener(listener);
        }
    }

    /**
     * Video Play
     *
     * @param article  data of cell
     * @param playerView view the video is placed over
     */
    @Override
    public void play(Article article, View playerView) {
        // A repeated request for the article already loaded returns at once and leaves playback as
        // it is.
        if (article == null || playerView == null || StringUtils.equal(article.id, getArticleId())) {
            return;
        }
        // Clearing stopTime first keeps a recent full-screen exit from blocking the release of the
        // previous article below.
        stopTime = 0;
        if (!StringUtils.equal(article.id, getArticleId())) {
            // Ends the previous article first: release pauses it, reports its Video Over and hides
            // the container before the new article is stored.
            release();
        }
        this.article = article;
        // A later release does something only while this pending article is set, because release
        // returns early when it is null.
        settings.setPendingArticle(article);

        playerViewRef = new WeakReference<>(playerView);

        // The first play creates the fragment, adds it to the container when the context is a
        // FragmentActivity and initializes the player asynchronously with the article's autoPlay
        // flag; later plays reuse the ready player through cueVideo.
        if (youtubeFragment == null) {
            youtubeFragment = YouTubePlayerSupportFragment.newInstance();
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                fragmentManager.beginTransaction().add(fragmentContainer.getId(), youtubeFragment).commitAllowingStateLoss();
            }
            youtubePlayer.loadVideo(youtubeFragment, article.id, article.autoPlay);
        } else {
            youtubePlayer.cueVideo(article.id);
        }
        // The container takes the target view's current size, so the target must already be laid
        // out or both sizes are zero.
        ViewUtils.setSize(fragmentContainer, playerView.getWidth(), playerView.getHeight());
        ViewUtils.setVisibility(fragmentContainer, View.VISIBLE);
        syncPosition();
        Logger.log("Video", "Try Play Video...");
    }

    /**
     * Trigger fullscreen
     *
     * @param fullscreen whether trigger fullscreen or not
     */
    @Override
    public void setFullscreen(boolean fullscreen) {

        // These casts require rootView to sit in a RelativeLayout and the container to sit in a
        // FrameLayout.
        RelativeLayout.LayoutParams rootLayoutParams = (RelativeLayout.LayoutParams) rootView.
                getLayoutParams();
        FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
        this.fullscreen = fullscreen;
        if (fullscreen) {
            int[] rules = rootLayoutParams.getRules();
            // rules[RelativeLayout.BELOW] holds the id the root view is anchored below; setting it
            // to 0 removes that anchor, and leaving full-screen puts the saved id back.
            savedAnchorRule = rules.length > 0 ? rules[RelativeLayout.BELOW] : 0;
            rootLayoutParams.addRule(RelativeLayout.BELOW, 0);
            rootView.setLayoutParams(rootLayoutParams);

            // These are saved before resizing so that leaving full-screen restores the inline size
            // and position.
            savedWidth = fragmentContainer.getWidth();
            savedHeight = fragmentContainer.getHeight();
            savedLeftMargin = playerLayoutParams.leftMargin;
            savedTopMargin = playerLayoutParams.topMargin;

            ViewUtils.setSize(youtubeFragment.getView(), -1, -1);

            ViewUtils.setMargins(fragmentContainer, 0, 0, 0, 0);
            ViewUtils.setSize(fragmentContainer, -1, -1);
        } else {
            ViewUtils.setSize(fragmentContainer, savedWidth, savedHeight);
            ViewUtils.setMargins(fragmentContainer, savedLeftMargin, savedTopMargin, 0, 0);

            rootLayoutParams.addRule(RelativeLayout.BELOW, savedAnchorRule);
            rootView.setLayoutParams(rootLayoutParams);

            // Starts the two-second window in which release does nothing.
            stopTime = System.currentTimeMillis();
        }
    }

    @Override
    public int getPosition() {
        // Reports 0 while paused or stopped as well as when no video is loaded.
        return youtubePlayer != null && youtubePlayer.isPlaying() ?
                youtubePlayer.getCurrentPosition() : 0;
    }

    @Override
    public String getArticleId() {
        return article == null ? null : article.id;
    }

    /**
     * Trigger fullscreen of youtube player
     *
     * @param fullscreen whether trigger fullscreen or not
     */
    @Override
    public void setYoutubeFullscreen(boolean fullscreen) {
        if (youtubePlayer != null) {
            youtubePlayer.setFullscreen(fullscreen);
        }
    }

    /**
     * Release youtube player, unless it is full-screen or has just left full-screen
     *
     */
    @Override
    public void release() {
        String id = getArticleId();
        // Returns unchanged when no article is current, AppData has no pending article,
        // full-screen is on, or full-screen was left less than two seconds ago.
        if (StringUtils.isEmpty(id) || settings.getPendingArticle() == null || fullscreen || isRecentlyStopped()) {
            return;
        }
        article = null;
        settings.setPendingArticle((Article) null);

        // The reference is never null here, because play sets it right after it sets the article.
        playerViewRef.clear();

        // Only pauses, so the fragment and player stay ready for the next play.
        youtubePlayer.pause();
        ViewUtils.setSize(fragmentContainer, -1, -1);
        ViewUtils.setVisibility(fragmentContainer, View.GONE);

        // Reports the watch time gathered for the article just released.
        youtubePlayer.sendVideoOverEvent();
        Logger.log("Video", "Release Video...");
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

}
