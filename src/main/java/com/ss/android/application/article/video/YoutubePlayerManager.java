/*
 * Wraps one YouTubePlayer held by a YouTubePlayerSupportFragment and turns its callbacks into
 * events for a weakly held EventCallback. initPlayer starts an asynchronous setup; player becomes
 * non-null only when setup succeeds, and then this manager registers as the playback, state and
 * full-screen listener and loads or cues the given video. Until then the playback controls do
 * nothing. The playback callbacks open and close timing intervals in playStartTime and
 * playDuration, which sendVideoOverEvent reports as Video Over and then resets. Full-screen
 * changes from the player either resize the views here or go to the owning VideoPlayer, depending
 * on displayMode.
 */
package com.ss.android.application.article.video;

import android.content.Context;
import android.view.View;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A helper of YouTubePlayer,
 * must call {@link #initPlayer(YouTubePlayerSupportFragment, String, int, int)} before use
 */

public class YoutubePlayerManager implements YouTubePlayer.PlaybackEventListener,
    YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener {

  private static final String TAG = YoutubePlayerManager.class.getSimpleName();
  /**
   * Held weakly, so events stop once nothing else keeps the callback alive.
   */
  WeakReference<EventCallback> listenerRef;
  YouTubePlayer player;
  /**
   * The state field records the kind of the last playback callback and is reset to idle by
   * release.
   */
  private static int STATE_IDLE = 0;
  private static int STATE_PLAYING = 1;
  private static int STATE_PAUSED = 2;
  private static int STATE_STOPPED = 3;
  private static int STATE_BUFFERING = 4;
  private static int STATE_SEEKING = 5;
  private Context context;
  private YouTubePlayerSupportFragment youtubeFragment;
  private boolean fullscreen = false;
  private View playerView;
  /**
   * 0 resizes the views here on full-screen changes; 1 forwards the change to videoPlayer.
   */
  private int displayMode;
  private int playerHeight;
  private int state = STATE_IDLE;
  /**
   * Total watched milliseconds for the current session; playStartTime marks the start of the
   * interval being timed, with 0 meaning no interval is open.
   */
  private long playDuration = 0;
  private long playStartTime = 0;
  private FullscreenListener fullscreenListener;
  /**
   * Seek applied once at the next onPlaying; values of 0 or below mean none.
   */
  private int pendingSeek = -1;
  private VideoPlayer videoPlayer;

  public YoutubePlayerManager(Context context, View playerView, int displayMode) {
    this.context = context.getApplicationContext();
    this.playerView = playerView;
    // Inline height for a 16:9 frame: a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 after
    // integer division, used when leaving full-screen in display mode 0.
    this.playerHeight = ViewUtils.getScreenWidth(context) * 9 / 16;
    this.displayMode = displayMode;
  }

  public YoutubePlayerManager(Context context, View rootView, int displayMode, VideoPlayer videoPlayer) {
    this(context, rootView, displayMode);
    // The manager calls back into this player only in display mode 1.
    this.videoPlayer = videoPlayer;
  }

  /**
   * Maps an initialization failure to a readable label for events; any value not listed gives
   * "Unknown".
   */
  public static String getInitErrorMessage(YouTubeInitializationResult error) {
    String message = "Unknown";
    if (error == YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED) {
      message = "Service Version Update Required";
    } else if (error == YouTubeInitializationResult.SERVICE_MISSING) {
      message = "Service Missing";
    } else if (error == YouTubeInitializationResult.SERVICE_DISABLED) {
      message = "Service Disabled";
    } else if (error == YouTubeInitializationResult.DEVELOPER_KEY_INVALID) {
      message = "Developer Key Invalid";
    } else if (error == YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE) {
      message = "Invalid Application Signature";
    } else if (error == YouTubeInitializationResult.NETWORK_ERROR) {
      message = "Network Error";
    } else if (error == YouTubeInitializationResult.INTERNAL_ERROR) {
      message = "Internal Error In Initialization";
    } else if (error == YouTubeInitializationResult.SERVICE_MISSING) {
      message = "Service Missing";
    } else if (error == YouTubeInitializationResult.SERVICE_DISABLED) {
      message = "Service Disabled";
    } else if (error == YouTubeInitializationResult.CLIENT_LIBRARY_UPDATE_REQUIRED) {
      message = "Client Library Update Required";
    } else if (error == YouTubeInitializationResult.ERROR_CONNECTING_TO_SERVICE) {
      message = "Error Connecting To Service";
    } else if (error == YouTubeInitializationResult.SERVICE_INVALID) {
      message = "Service Invalid";
    }
    return message;
  }

  public static boolean isPlayServicesMissing(Context context) {
    boolean showWebView;

    // True for any result other than SUCCESS, such as a missing, disabled or outdated service.
    showWebView = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context)
        != YouTubeInitializationResult.SUCCESS;

    return showWebView;
  }

  /**
   * Maps playback error reasons the same way, giving the Error Code of Video Error events.
   */
  private static String getPlaybackErrorMessage(YouTubePlayer.ErrorReason reason) {
    String message = "Unknown";
    if (reason == YouTubePlayer.ErrorReason.AUTOPLAY_DISABLED) {
      message = "Autoplay Disabled";
    } else if (reason == YouTubePlayer.ErrorReason.EMPTY_PLAYLIST) {
      message = "Empty Playlist";
    } else if (reason == YouTubePlayer.ErrorReason.INTERNAL_ERROR) {
      message = "Internal Error In Playing";
    } else if (reason == YouTubePlayer.ErrorReason.NETWORK_ERROR) {
      message = "Network Error";
    } else if (reason == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
      message = "Not Playable";
    } else if (reason == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE) {
      message = "Player View Not Visible";
    } else if (reason == YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY) {
      message = "Unauthorized Overlay";
    } else if (reason == YouTubePlayer.ErrorReason.USER_DECLINED_HIGH_BANDWIDTH) {
      message = "User Declined High Bandwidth";
    } else if (reason == YouTubePlayer.ErrorReason.EMBEDDING_DISABLED) {
      message = "Embedding Disabled";
    } else if (reason == YouTubePlayer.ErrorReason.BLOCKED_FOR_APP) {
      message = "Blocked For App";
    } else if (reason == YouTubePlayer.ErrorReason.PLAYER_VIEW_TOO_SMALL) {
      message = "Player View Too Small";
    } else if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {
      message = "Unexpected Service Disconnection";
    } else if (reason == YouTubePlayer.ErrorReason.USER_DECLINED_RESTRICTED_CONTENT) {
      message = "User Declined Pestricted Connect";
    }
    return message;
  }

  private void addPlayDuration() {
    // Closes the open interval: an interval started at 10,000 ms and closed at 13,500 ms adds
    // 3,500 ms. Resetting playStartTime to 0 keeps a later pause, stop or report from counting the
    // same time twice.
    if (playStartTime > 0) {
      playDuration += System.currentTimeMillis() - playStartTime;
      playStartTime = 0;
      Logger.log(TAG, "addPlayDuration, duration = " + playDuration / 1000.0f);
    }
  }

  private void markPlayStart() {
    playStartTime = System.currentTimeMillis();
  }

  @Override
  public void onPlaying() {
    if (player != null) {
      Logger.log(TAG, "onPlaying...");
      try {
        // The seek waits until playback has begun; loadVideo passes 0, so it never seeks, and the
        // value is cleared after one use.
        if (pendingSeek > 0) {
          player.seekToMillis(pendingSeek);
          pendingSeek = -1;
        }
        state = STATE_PLAYING;
        // Each play or resume opens a new timing interval; if the seek throws, the state change
        // and timing are skipped.
        markPlayStart();
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onSeekTo(int i) {
    if (player != null) {
      Logger.log(TAG, "onSeekTo " + i);
      state = STATE_SEEKING;
    }
  }

  @Override
  public void onError(YouTubePlayer.ErrorReason reason) {
    Logger.log(TAG, "onError");
    if (player != null) {
      // Time played before the error is added to the total, while the event itself carries the
      // position rather than the duration.
      addPlayDuration();
      EventCallback listener = null;
      if(listenerRef != null) {
        listener = listenerRef.get();
      }
      if (listener != null) {
        Map<String, Object> params = new HashMap<>();
        params.put("Error Code", getPlaybackErrorMessage(reason));
        params.put("Video Player Type", "Local Video");
        // Converts milliseconds to seconds, so 12,345 becomes 12.345.
        float position = getCurrentPosition() / (float) 1000;
        params.put("End Position", position > 0 ? position : 0);
        listener.onEvent("Video Error", params);
      }
    }
  }

  public void loadVideo(YouTubePlayerSupportFragment fragment, String id, int autoPlayState){
    initPlayer(fragment, id, autoPlayState, 0);
  }

  public void initPlayer(YouTubePlayerSupportFragment fragment, final String id, final int autoPlayState, int pendingSeek) {
    this.youtubeFragment = fragment;
    this.pendingSeek = pendingSeek;
    // Setup is asynchronous; until the success callback runs, player stays null.
    fragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
      @Override public void onInitializationFailure(YouTubePlayer.Provider provider,
          YouTubeInitializationResult result) {
        // Reported as a Video Error with position 0, since nothing has played.
        EventCallback listener = null;
        if(listenerRef != null) {
          listener = listenerRef.get();
        }
        if (listener != null) {
          Map<String, Object> params = new HashMap<>();
          params.put("Error Code", getInitErrorMessage(result));
          params.put("End Position", 0);
          params.put("Video Player Type", "Local Video");
          listener.onEvent("Video Error", params);
        }
        getInitErrorMessage(result);
      }

      @Override public void onInitializationSuccess(YouTubePlayer.Provider provider,
          YouTubePlayer playerInstance, boolean wasRestored) {
        // For a restored player the setup below is skipped, so neither the listeners nor player
        // are set by this call.
        if (!wasRestored) {
          playerInstance.setFullscreenControlFlags(9);

          // Listeners are attached before the video is loaded so that the first callbacks of that
          // load reach this manager.
          playerInstance.setPlaybackEventListener(YoutubePlayerManager.this);
          playerInstance.setPlayerStateChangeListener(YoutubePlayerManager.this);
          playerInstance.setOnFullscreenListener(YoutubePlayerManager.this);
          player = playerInstance;
          if (!StringUtils.isEmpty(id)) {
            // An autoPlayState of 1 loads the video and starts playback; any other value only cues
            // it, and it waits for play.
            if (autoPlayState == 1) {
              playerInstance.loadVideo(id);
            } else {
              playerInstance.cueVideo(id);
            }
          }
        }
      }
    });
  }

  public void setListener(EventCallback listener) {
    this.listenerRef = new WeakReference<>(listener);
  }

  public void setFullscreenListener(FullscreenListener fullscreenListener) {
    this.fullscreenListener = fullscreenListener;
  }

  @Override public void onLoaded(String id) {
    Logger.log(TAG, "onLoaded...");
  }

  @Override
  public void onFullscreen(boolean isFullscreen) {
    // Callbacks that arrive before setup succeeds or after release are ignored.
    if (player != null) {
      // display mode 0: resize the player view here, 1: delegate to the video player
      if (displayMode == 0) {
        applyFullscreenLayout(isFullscreen);
      } else if (displayMode == 1) {
        notifyFullscreen(isFullscreen);
      }
      EventCallback listener = null;
      if(listenerRef != null) {
        listener = listenerRef.get();
      }
      if (listener != null) {
        Map<String, Object> params = new HashMap<>();
        params.put("Video Play Mode", isFullscreen ? "Fullscreen" : "Normal");
        params.put("Video Player Type", "Local Video");
        listener.onEvent("Video Fullscreen", params);
      }
      // The field is updated before the full-screen listener runs, so isFullscreen already returns
      // the new value inside that callback.
      fullscreen = isFullscreen;
      String mode = isFullscreen ? "on" : "off";
      if (fullscreenListener != null) {
        fullscreenListener.onFullscreenChanged(isFullscreen);
      }
      Logger.log(TAG, "onFullscreen... " + mode);
    }
  }

  @Override
  public void onPaused() {
    if (player != null) {
      Logger.log(TAG, "onPaused...");
      state = STATE_PAUSED;
      addPlayDuration();
    }
  }

  /**
   * Pauses any current video, then uses player.loadVideo, so the new id starts playing without a
   * separate play call.
   */
  public void cueVideo(String articleId) {
    if (player != null) {
      try {
        if (player.isPlaying()) {
          player.pause();
        }
        player.loadVideo(articleId);
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onBuffering(boolean b) {
    // When b is true, buffering has begun and the interval closes, so buffering time is not
    // counted; when b is false, a new interval opens. The state becomes buffering either way.
    if (player != null) {
      Logger.log(TAG, "onBuffering..., b = " + b);
      state = STATE_BUFFERING;
      if (b) {
        addPlayDuration();
      } else {
        markPlayStart();
      }
    }
  }

  @Override
  public void onStopped() {
    if (player != null) {
      Logger.log(TAG, "onStopped...");
      state = STATE_STOPPED;
      // Closes the timing interval; the total stays until sendVideoOverEvent reports it.
      addPlayDuration();
    }
  }

  /**
   * Used in display mode 0, where full-screen gives both views full size and leaving it sets the
   * player view back to playerHeight. youtubeFragment is set whenever player is, because
   * initPlayer assigns it before setup.
   */
  protected void applyFullscreenLayout(boolean fullscreen) {
    if (fullscreen) {
      ViewUtils.setSize(youtubeFragment.getView(), -1, -1);
      ViewUtils.setSize(playerView, -1, -1);
    } else {
      ViewUtils.setSize(youtubeFragment.getView(), -1, -2);
      ViewUtils.setSize(playerView, -1, playerHeight);
    }
  }

  @Override
  public void onLoading() {
    Logger.log(TAG, "onLoading...");
  }

  protected void notifyFullscreen(boolean fullscreen) {
    // Does nothing when the manager was built without a VideoPlayer.
    if (videoPlayer != null) {
      videoPlayer.setFullscreen(fullscreen);
    }
  }

  @Override public void onAdStarted() {
    Logger.log(TAG, "onAdStarted...");
  }

  /**
   * Only asks the player to switch; the layout change and events happen in onFullscreen.
   */
  public void setFullscreen(boolean fullscreen) {
    if (player != null) {
      try {
        player.setFullscreen(fullscreen);
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void onVideoStarted() {
    Logger.log(TAG, "onVideoStarted...");

    EventCallback listener = null;
    if(listenerRef != null) {
      listener = listenerRef.get();
    }
    if (listener != null) {
      Map<String, Object> params = new HashMap<>();
      params.put("Video Player Type", "Local Video");
      listener.onEvent("Video Play", params);
    }
  }

  @Override
  public void onVideoEnded() {
    Logger.log(TAG, "onVideoEnded...");
    // Records the end as paused; the timing interval stays open until the next pause, stop or
    // report closes it.
    state = STATE_PAUSED;
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  public void pause() {
    if (player != null) {
      try {
        player.pause();
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Ends the current play session: pauses and reports Video Over for the time played so far. The
   * player stays, so a later cueVideo starts the next session.
   */
  public void stop() {
    pause();
    sendVideoOverEvent();
  }

  /**
   * False until the init success callback hands over a player, and again after release.
   */
  public boolean isInitialized() {
    return player != null;
  }

  /**
   * Stops the session and lets go of the player; its callbacks are ignored from then on and
   * initPlayer must run again before playback.
   */
  public void release() {
    if (player != null) {
      stop();
      player = null;
      state = STATE_IDLE;
      pendingSeek = -1;
      fullscreen = false;
    }
  }

  public void play() {
    if (player != null) {
      try {
        player.play();
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }

  public boolean hasVisiblePlayer() {
    // True only when a player view was given and it is currently visible.
    return playerView != null && playerView.getVisibility() == View.VISIBLE;
  }

  public boolean isPlaying() {
    boolean isPlaying = false;
    // False before setup, after release, or if the player call throws.
    if (player != null) {
      try {
        isPlaying = player.isPlaying();
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
    return isPlaying;
  }

  public void sendVideoOverEvent() {
    if (player != null) {
      // Closes the current interval first so that it is included. Only a positive total is
      // reported and reset: intervals of 3,500 ms and 2,000 ms give 5.5 seconds. If the callback
      // is gone, the total is still reset and the event is lost.
      addPlayDuration();
      try {
        if (playDuration > 0) {
          float duration = playDuration / 1000.0f;
          EventCallback listener = null;
          if(listenerRef != null) {
            listener = listenerRef.get();
          }
          if (listener != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("Video Play Duration", duration > 0 ? duration : 0);
            params.put("Video Player Type", "Local Video");
            listener.onEvent("Video Over", params);
          }
          playDuration = 0;
          playStartTime = 0;
          Logger.log(TAG, "sendVideoOverEvent, duration = " + duration);
        }
      } catch (Exception e) {
      }
    }
  }

  public int getCurrentPosition() {
    int position = 0;
    if (player != null) {
      try {
        // In milliseconds; 0 before setup, after release, or when the call throws.
        position = player.getCurrentTimeMillis();
      } catch (Exception e) {
        if (Logger.isDebug()) {
          e.printStackTrace();
        }
      }
    }
    return position;
  }

}
