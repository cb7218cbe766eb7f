/*
 * Adds up web-video play time across play and pause segments and reports video events to an
 * EventCallback held weakly. onPlaying stamps the start time. onPause, sendVideoOverEvent and
 * sendVideoError each add the time since that stamp to the total. sendVideoOverEvent then reports
 * the total in seconds and resets it. Events are dropped when no callback is set or it has been
 * collected, but time still adds up.
 */
package com.ss.android.application.article.detail;

import android.content.Context;

import com.ss.android.application.app.appdata.EventCallback;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayStats {

    private final static String TAG = VideoPlayStats.class.getSimpleName();
    private long totalPlayTime =0;//ms
    private long playStartTime = 0;//ms

    private Context appContext;
    private WeakReference<EventCallback> callbackRef;

    public VideoPlayStats(Context context){
        appContext = context.getApplicationContext();
    }
    private void accumulatePlayDuration(){
        // A playStartTime of 0 means not playing, so a second pause adds nothing. For example,
        // play at 10,000 ms and pause at 13,500 ms adds 3,500. Playing again at 20,000 ms and
        // ending at 21,000 ms brings the total to 4,500, which is reported as 4.5 seconds.
        if(playStartTime > 0) {
            totalPlayTime += (System.currentTimeMillis() - playStartTime);
            playStartTime = 0L;
            Logger.d(TAG,"addPlayDuration, duration = " + (totalPlayTime / 1000f));//ms to S
        }
    }

    private void markPlayStart(){
        playStartTime = System.currentTimeMillis();
    }

    public void onPause() {
        accumulatePlayDuration();
        Logger.d(TAG,"onPause");
    }

    public void setCallback(EventCallback callback){
        // A null callback is ignored, and the previous one is kept.
        if(callback != null)
            callbackRef = new WeakReference<>(callback);
    }

    public void onPlaying(String videoType){
        // The play event is sent only for video type "0", but the start time is stamped for every
        // type.
        if ("0".equals(videoType)) {
            EventCallback callback = callbackRef != null ? callbackRef.get() : null;
            if (callback != null){
                Map<String, Object> extra = new HashMap<>();
                extra.put("Video Player Type", "Web Video");
                callback.onEvent("Video Play", extra);
            }
        }

        markPlayStart();
        Logger.d(TAG,"onPlaying");
    }

    public void onFullscreenChanged(boolean on){
        EventCallback callback = callbackRef != null ? callbackRef.get() : null;
        if (callback != null){
            Map<String, Object> extra = new HashMap<>();
            String mode = on ? "Fullscreen" : "Normal";
            extra.put("Video Play Mode", mode);
            extra.put("Video Player Type", "Web Video");
            callback.onEvent("Video Fullscreen", extra);
        }
        String state = on ? "on" : "off";
        Logger.d(TAG,"onFullscreen... " + state);
    }

    public void sendVideoOverEvent() {
        accumulatePlayDuration();
        // With no time added, nothing is sent and nothing is reset.
        if(totalPlayTime > 0) {
            float duration = totalPlayTime / 1000f;//ms to s
            EventCallback callback = callbackRef != null ? callbackRef.get() : null;
            if (callback != null){
                Map<String, Object> extra = new HashMap<>();
                extra.put("Video Play Duration", duration > 0 ? duration : 0.0f);
                extra.put("Video Player Type", "Web Video");
                callback.onEvent("Video Over", extra);
            }

            totalPlayTime = 0;
            playStartTime = 0;
            Logger.d(TAG,"sendVideoOverEvent, duration = " + duration);
        }
    }

    public void sendVideoError(String desc){
        // The time played is added to the total but not reported or reset, so a later over event
        // includes it.
        accumulatePlayDuration();
        EventCallback callback = callbackRef != null ? callbackRef.get() : null;
        if (callback != null){
            Map<String, Object> extra = new HashMap<>();
            extra.put("Error Code", desc);
            extra.put("Video Player Type", "Web Video");
            callback.onEvent("Video Error", extra);
        }
    }
}
