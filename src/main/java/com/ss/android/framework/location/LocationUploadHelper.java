/*
 * Schedules location uploads on the main looper and tracks retries after failures. A caller polls
 * tryStartUploadJob, which lets tryUpload run once uploadInterval seconds have passed since the
 * last attempt, or sooner while a retry is due. tryUpload either queues the upload at once, or
 * first asks LocationManager for a fix and queues the upload 60 seconds later; requestUpload then
 * runs a LocationUploadTask through JsonUtils. The task reports to onUploadResult, which updates
 * the timing and retry state before a second message tells the listener. The pending flag stops
 * new attempts from queueing until that result arrives or stop() clears it.
 */
package com.ss.android.framework.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.network.api.JsonUtils;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.utils.kit.Logger;

public class LocationUploadHelper implements MessageHandler {
    private static final int MSG_REQUEST_GPS = 1;
    private static final int MSG_UPLOAD_LOCATE = 2;
    private static final int MSG_NOTIFY_SUCCESS = 3;
    private static final int MSG_NOTIFY_FAILED = 4;

    /**
     * How long a requested fix gets before the upload is sent anyway: 60 000 ms.
     */
    private static final int HANDLER_DELAY_MILLIS = 60 * 1000;

    final WeakHandler handler;
    final LocationManager uploadPolicy;
    Context context;

    /**
     * True from the moment tryUpload queues its messages until onUploadResult or cancelPending
     * clears it.
     */
    boolean pending;
    /**
     * Time handed back by the task for the last successful upload; LocationManager.isBlocked
     * judges from it.
     */
    long lastUploadTime;
    private long lastAttemptTime; // app上次尝试上传的时间
    private boolean requestGps;
    private boolean enabled = true;
    /**
     * Seconds between regular attempts; the default 600 is ten minutes, and tryStartUploadJob
     * multiplies it by 1000.
     */
    private int uploadInterval = 10 * 60;
    private LocationUploadCallback listener;
    private boolean retryPending; // 失败重试
    private int retryCount; // 失败重试次数
    /**
     * Starts at 0, so a failure stamped with a current clock time lies past 0 plus 15 minutes and
     * opens a new window.
     */
    private long windowStart; // point starts counting

    private static LocationUploadHelper instance;

    private LocationUploadHelper(Context context) {
        this.context = context;
        uploadPolicy = LocationManager.getInstance(this.context);
        handler = new WeakHandler(Looper.getMainLooper(), this);

    }

    public static synchronized LocationUploadHelper getInstance(Context context) {
        // One per application, so it uploads through the running app's context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // A different application context replaces the instance, which starts again with fresh
            // timing and retry state.
            instance = new LocationUploadHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 更新上传失败的重试状态
     * 1: 每个窗口最多尝试上传3次
     * 2: 每隔15分钟一个窗口
     * 3: 尝试过3次后，只有窗口改变时才去尝试新的上传位置
     *
     * @param time 本次上传发起时间
     */
    private void updateRetryState(long time) {
        // 新的时间窗口
        if (time > windowStart + 15 * 60 * 1000) {
            retryPending = true;
            retryCount = 0;
            windowStart = time;
        }

        // Example: failures at 0, 5 and 10 minutes into a window leave retryCount at 1, 2 and 3
        // with retryPending true. A fourth failure before the window ends sets retryPending false,
        // until a failure more than 15 minutes after windowStart resets the count.
        if (retryCount < 3) {
            retryCount++;
            retryPending = true;
        } else {
            retryPending = false;
        }
    }

    private void tryUpload() {
        // Returns without queueing anything; the next tryStartUploadJob poll checks again.
        if (!enabled || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        if (pending) {
            return;
        }
        // Clears leftover handler messages and runnables before the new steps are queued.
        cancelPending();

        // A due retry, or a fix not worth waiting for, uploads at once; otherwise a fix is
        // requested now and the upload is queued 60 seconds behind it.
        if (retryPending || isUploadBlocked()) {
            pending = true;
            handler.sendEmptyMessage(MSG_UPLOAD_LOCATE);
        } else {
            pending = true;
            handler.sendEmptyMessage(MSG_REQUEST_GPS);
            handler.sendEmptyMessageDelayed(MSG_UPLOAD_LOCATE, HANDLER_DELAY_MILLIS);
        }
    }

    /**
     * 系统级别上传是否ok
     *
     * @return true (not allow)
     */
    private boolean isUploadBlocked() {
        // True when no new fix is worth waiting for (see LocationManager.isBlocked), based on
        // lastUploadTime: the upload then goes at once with what is known.
        return !enabled ||
                uploadPolicy.isBlocked(lastUploadTime);
    }

    private void cancelPending() {
        pending = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void requestUpload() {
        // Stamped when the request is sent; this time is the base both for uploadInterval and for
        // the retry spacing in tryStartUploadJob.
        lastAttemptTime = System.currentTimeMillis();
        LocationUploadTask uploadTask = new LocationUploadTask(this, lastAttemptTime);
        new JsonUtils(uploadTask, "loc_uplode", true).execute();
    }

    /**
     * The upload task's outcome, called on its background thread. State changes and the
     * listener's report happen on the main looper: a success moves lastUploadTime, a failure
     * counts toward the retry window.
     */
    void onUploadResult(final boolean success, final long time, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pending = false;
                if (success) {
                    lastUploadTime = time;
                    retryPending = false;
                    retryCount = 0;
                } else {
                    updateRetryState(time);
                }
                // The listener is told through a separate message, after the state above is
                // updated; the message text travels as msg.obj.
                handler.obtainMessage(success ? MSG_NOTIFY_SUCCESS : MSG_NOTIFY_FAILED, message).sendToTarget();
            }
        });
    }

    public void tryStartUploadJob() {
        if (Logger.debug()) Logger.d("LocationUploadHelper", "tryStartUploadJob");
        long currentTime = System.currentTimeMillis();

        //2. 距离上次尝试间隔uploadInterval，尝试一次
        if (currentTime >= lastAttemptTime + uploadInterval * 1000) {
            tryUpload();
            // An interval attempt drops any due retry; a failure from it sets retryPending again
            // through updateRetryState.
            retryPending = false;
        } else if (retryPending) {
            //3. 判断是否需要重新上次，轮询的时机可能较小，这里做下时间间隔（按重试次数递增，每次多1分钟）;
            if (currentTime >= lastAttemptTime + retryCount * 60 * 1000L) {
                tryUpload();
            }
        }
    }

    /**
     * Missing keys fall back to enabled, no GPS request, and a 600-second interval; disabling
     * stops tryUpload and skips the locate step.
     */
    public void loadSettings(Bundle config) {
        enabled = config.getBoolean("is_sys_locale_upload", true);
        requestGps = config.getBoolean("is_locale_request_gps", false);
        uploadInterval = config.getInt("locale_upload_interval", 10 * 60);
    }

    /**
     * Holds a single listener; setting null stops the reports, which arrive through handleMsg.
     */
    public void setListener(LocationUploadCallback listener) {
        this.listener = listener;
    }

    /**
     * Drops queued steps and clears pending; an upload already sent still reports through
     * onUploadResult.
     */
    public void stop() {
        cancelPending();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_UPLOAD_LOCATE:
                requestUpload();
                break;
            case MSG_REQUEST_GPS:
                // TODO: 有没有必要监听gps定位 （如果gps先于UPLOAD的时候就可以成功定位，有必要）
                if (enabled) {
                    // enabled is checked again because loadSettings may have changed it after this
                    // message was queued.
                    uploadPolicy.locate(requestGps);
                }
                break;
            case MSG_NOTIFY_SUCCESS:
            case MSG_NOTIFY_FAILED:
                // A null message text is not a String, so that outcome reaches no listener.
                if (msg.obj instanceof String) {
                    boolean result = msg.what == MSG_NOTIFY_SUCCESS;
                    String message = (String) msg.obj;
                    if (listener != null) {
                        listener.onResult(result, message);
                    }
                }
                break;
            default:
                break;
        }

    }
}
