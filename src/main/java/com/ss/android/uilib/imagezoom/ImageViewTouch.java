/*
 * Draws the drawable through an image matrix built from two parts. The base matrix fits and
 * centres the drawable in the padded view, and it is rebuilt whenever the drawable, the size or
 * the fit mode changes. The user matrix holds the zoom and the pan. Pinches and double taps go
 * through zoomBy and drags translate the user matrix; each change ends in center, which keeps the
 * image covering or centred in the view, and applyMatrix, which hands base then user to the
 * ImageView. getScale reads the zoom from the user matrix alone, so 1 is the fitted size.
 */
package com.ss.android.uilib.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch (1x to 4x) or a double tap (1x and 2x in turn) and pans the
 * zoomed image with a drag. A single tap goes to the single-tap listener, a long press to the
 * long-click listener. While zoomed and not at an edge it reports that it can
 * scroll horizontally, so a ViewPager leaves the drag to it.
 */
public class ImageViewTouch extends ImageView {
    static final float MAX_SCALE = 4f;
    static final float DOUBLE_TAP_SCALE = 2f;

    // No initializers: ImageView's constructor may set a drawable before they would run.
    private Matrix baseMatrix;
    /**
     * Zoom and pan on top of the fit; resetMatrix resets it to identity.
     */
    private Matrix userMatrix;
    /**
     * Scratch matrix holding base then user, shared by applyMatrix and getDisplayRect.
     */
    private Matrix drawMatrix;
    private final float[] values = new float[9];
    private boolean fitToScreen;
    private OnClickListener singleTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Creates the matrices if the superclass constructor has not already done so through
        // setImageDrawable.
        ensureMatrices();
        // MATRIX makes ImageView draw with the matrix passed to setImageMatrix instead of its own
        // fit.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale factor is the change since the previous onScale, so successive calls
                // multiply into the current zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onClick(ImageViewTouch.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A scale above 1.01 returns to 1 and any other goes to 2, e.g. at 3 the factor is
                // 1/3 and at 1 it is 2.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No pan during a pinch or at the fitted size.
                if (scaleDetector.isInProgress() || getScale() <= 1f) {
                    return false;
                }
                // distanceX and distanceY are the old position minus the new one, so negating them
                // moves the image with the finger; center then pulls it back within the edges.
                userMatrix.postTranslate(-distanceX, -distanceY);
                center();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!scaleDetector.isInProgress()) {
                    performLongClick();
                }
            }
        });
    }

    private void ensureMatrices() {
        // All three are created together, so baseMatrix alone shows whether they exist.
        if (baseMatrix == null) {
            baseMatrix = new Matrix();
            userMatrix = new Matrix();
            drawMatrix = new Matrix();
        }
    }

    /**
     * True: images smaller than the view are scaled up to fill it. False (default): they keep
     * their own size; larger images are always scaled down to fit.
     */
    public void setFitToScreen(boolean fitToScreen) {
        // Only a real change refits, which also drops the user's zoom.
        if (this.fitToScreen != fitToScreen) {
            this.fitToScreen = fitToScreen;
            resetMatrix();
        }
    }

    public void setSingleTapListener(OnClickListener listener) {
        this.singleTapListener = listener;
    }

    /** Drops the image and the zoom, for a view that will show another image. */
    public void resetImage() {
        setImageDrawable(null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable, including null, starts unzoomed and refitted.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize drops the zoom.
        resetMatrix();
    }

    /** The user's zoom: 1 is the fitted image. */
    public float getScale() {
        userMatrix.getValues(values);
        // Zoom is uniform and never rotated, so MSCALE_X alone gives the scale.
        return values[Matrix.MSCALE_X];
    }

    void resetMatrix() {
        ensureMatrices();
        userMatrix.reset();
        baseMatrix.reset();
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without a drawable, a laid-out size or positive intrinsic dimensions, both matrices stay
        // identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // The smaller ratio makes the whole image fit, e.g. a 2000x1000 image in a 1000x1000
            // view gives min(0.5, 1) = 0.5 and a translation of (0, 250); a 500x250 image gives 2,
            // which is capped to 1 unless fitToScreen is set.
            float scale = Math.min((float) vw / dw, (float) vh / dh);
            if (!fitToScreen) {
                scale = Math.min(scale, 1f);
            }
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        }
        applyMatrix();
    }

    void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the target to 1 to MAX_SCALE and applies only the ratio needed to reach it, about
        // the focus point, e.g. at 3.5 a factor of 1.5 asks for 5.25, is clamped to 4, and scales
        // by 4/3.5 ≈ 1.14.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        center();
    }

    /** Keeps the image on screen: centred when smaller than the view, edge to edge otherwise. */
    private void center() {
        RectF rect = getDisplayRect(userMatrix);
        if (rect == null) {
            applyMatrix();
            return;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        userMatrix.postTranslate(offset(rect.left, rect.right, vw), offset(rect.top, rect.bottom, vh));
        applyMatrix();
    }

    private static float offset(float start, float end, int size) {
        float length = end - start;
        // Smaller than the view: move it to the centre, e.g. a length of 400 starting at 50 in a
        // 1000 px view shifts by (1000 − 400)/2 − 50 = 250.
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        // Larger than the view: close a gap on the start side first, then on the end side; an
        // image already covering the view stays put.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF getDisplayRect(Matrix user) {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Overwrites drawMatrix; applyMatrix sets it again before it is used.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(user);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF rect = getDisplayRect(userMatrix);
        if (rect == null || getScale() <= 1f) {
            return false;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        // Half-pixel slack stops an image that rests at an edge from claiming a scroll through
        // rounding; a negative direction asks about the image's left side.
        return direction < 0 ? rect.left < -0.5f : rect.right > vw + 0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector goes first, so isInProgress is current when the gesture callbacks
        // read it; returning true keeps the rest of the gesture coming here.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
