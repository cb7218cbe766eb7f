/*
 * Wraps content that hosts a soft keyboard and reports two events to a DialogEventListener through
 * handler posts. A height drop of at least a quarter of the display height reports confirmed(1),
 * and a back key press seen before the IME reports confirmed(0). The handler is used only to post
 * these runnables, and handleMsg does nothing.
 */
package com.ss.android.application.article.comment;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ss.android.framework.handler.MessageHandler;
import com.ss.android.framework.handler.WeakHandler;
import com.ss.android.utils.kit.Logger;

/**
 * parent layout for host the Input Method Engine
 *
 * Detects the back key before the IME handles it
 */
public class ImeFrameLayout extends FrameLayout implements MessageHandler {

    /**
     * Both callbacks are posted here, so they run later on this handler rather than during the
     * size change or key dispatch.
     */
    private WeakHandler handler = new WeakHandler(this);

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    DialogEventListener imeListener;

    final int getWindowHeight() {
        WindowManager wm = (WindowManager) getContext().
                getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (Logger.isDebugEnabled()) {
            Logger.d("ImeFrameLayout", String.format("h-oldh=%d,     (w=%d, h=%d, oldw=%d, oldh=%d)", h - oldh, w,
                    h, oldw, oldh));
        }
        if (imeListener != null) {
            // Example: on a 1920px tall display the layout must shrink by at least 480px, say from
            // 1800 to 1200, to report confirmed(1); growth or a smaller drop reports nothing.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // the layout shrank by a quarter of the window: the IME was shown
                    if (oldh - h >= getWindowHeight() / 4) {
                        imeListener.confirmed(1);
                    }
                }
            });
        }
    }

    public void setImeListener(DialogEventListener imeListener) {
        this.imeListener = imeListener;
    }

    @Override
    public void handleMsg(final Message msg) {

    }

    /**
     * Back is claimed before the IME sees it: the first down event starts tracking and is
     * consumed, and a matching, not cancelled up event posts confirmed(0) and is consumed too.
     * Repeated downs, untracked ups, other keys or a missing dispatcher state fall through to the
     * default handling.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (Logger.isDebugEnabled()) {
            Logger.d("ImeFrameLayout", "dispatchKeyEventPreIme(" + event + ")");
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP
                        && !event.isCanceled() && state.isTracking(event)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imeListener != null) {
                                imeListener.confirmed(0);
                            }
                        }
                    });
                    return true;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

}
