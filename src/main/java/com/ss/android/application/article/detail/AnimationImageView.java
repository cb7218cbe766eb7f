package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ss.android.uilib.base.ThemeUtils2;

/**
 * An icon with a selected and a normal picture, each themed for night mode, that can play a short
 * "pop" when it becomes selected (favourite heart, digg thumb).
 */
public class AnimationImageView extends ImageView {
    private int selectedRes;
    private int normalRes;
    private boolean nightMode;
    private boolean animating;

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the pictures for the two states; 0 leaves a state without a picture.
     */
    public void setResIds(int selectedRes, int normalRes, boolean nightMode) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
        this.nightMode = nightMode;
        refreshImage();
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        refreshImage();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refreshImage();
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Selects the icon and scales it up and back once. Ignored while the pop is still running.
     */
    public void animateSelection() {
        if (animating) {
            return;
        }
        setSelected(true);
        ScaleAnimation pop = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        pop.setInterpolator(new OvershootInterpolator(3f));
        pop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animating = true;
        startAnimation(pop);
    }

    private void refreshImage() {
        int res = isSelected() ? selectedRes : normalRes;
        if (res != 0) {
            setImageResource(ThemeUtils2.getThemedResId(res, nightMode));
        }
    }
}
