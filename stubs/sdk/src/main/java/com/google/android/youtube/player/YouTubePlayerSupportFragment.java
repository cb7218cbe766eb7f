/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment
 * (com.google.android.youtube.player), not the API itself: the YouTube service that plays the
 * videos is not on this machine. The fragment initialises its own player, which takes the video
 * id it is given and shows a plain frame with that id instead of a video. It reports loading,
 * loaded, started and playing as a load begins, and ended once the frame has been shown for
 * LENGTH_MS of play, through the listeners the app sets, on the main thread as the service does.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    /** How long the stand-in's frame plays before it ends. */
    private static final int LENGTH_MS = 10000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private TextView frame;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frame = new TextView(inflater.getContext());
        frame.setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
        frame.setTextColor(Color.WHITE);
        frame.setGravity(Gravity.CENTER);
        frame.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        player.show();
        return frame;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        frame = null;
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener playback;
        private PlayerStateChangeListener state;
        private OnFullscreenListener fullscreenListener;
        private String videoId;
        /** Play time before the current span, and the clock at the span's start (-1: paused). */
        private int position;
        private long playingSince = -1;
        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                position = LENGTH_MS;
                playingSince = -1;
                show();
                if (state != null) {
                    state.onVideoEnded();
                }
            }
        };

        void show() {
            if (frame != null) {
                frame.setText(videoId == null ? "" : videoId + (isPlaying() ? " \u25B6" : " \u275A\u275A"));
            }
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playback = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            state = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void loadVideo(String id) {
            cueVideo(id);
            play();
        }

        @Override
        public void cueVideo(String id) {
            main.removeCallbacks(end);
            videoId = id;
            position = 0;
            playingSince = -1;
            show();
            if (state != null) {
                state.onLoading();
                state.onLoaded(id);
            }
        }

        @Override
        public void seekToMillis(int millis) {
            boolean playing = isPlaying();
            pause();
            position = Math.max(0, Math.min(millis, LENGTH_MS));
            if (playback != null) {
                playback.onSeekTo(position);
            }
            if (playing) {
                play();
            }
        }

        @Override
        public void play() {
            if (videoId == null || isPlaying()) {
                return;
            }
            if (position >= LENGTH_MS) {
                position = 0;
            }
            if (position == 0 && state != null) {
                state.onVideoStarted();
            }
            playingSince = SystemClock.uptimeMillis();
            main.postDelayed(end, LENGTH_MS - position);
            show();
            if (playback != null) {
                playback.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (!isPlaying()) {
                return;
            }
            position = getCurrentTimeMillis();
            playingSince = -1;
            main.removeCallbacks(end);
            show();
            if (playback != null) {
                playback.onPaused();
            }
        }

        @Override
        public boolean isPlaying() {
            return playingSince >= 0;
        }

        @Override
        public int getCurrentTimeMillis() {
            return isPlaying() ? (int) Math.min(LENGTH_MS, position + SystemClock.uptimeMillis() - playingSince) : position;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }
}
