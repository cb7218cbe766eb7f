/*
 * Popup pinned to the top-right of the window, with a hide button and a save button. A button
 * click stores its view id in clickedId and calls dismissAnimated, which shrinks and fades the
 * popup toward the visible arrow and dismisses it when the animation ends. dismiss then reports
 * the stored id to the action listener. Callers place the popup with setPosition, pick an arrow
 * with setArrowsVisible plus its margin, and setNightMode swaps every themed resource.
 */
package com.ss.android.application.article.dislike;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.dialog.SafeDialog;
import com.ss.android.uilib.utils.ViewUtils;

public class DislikeDialog extends SafeDialog {
    Context context;
    Resources resources;
    boolean nightMode = false;

    LayoutInflater inflater;
    DislikeRelativeLayout rootLayout;
    private TextView hideButton;
    private TextView saveButton;
    /**
     * Whether the story is already saved; it picks the save button's icon and label, so it must be
     * set before bindViews reads it.
     */
    boolean saved = false;
    LinearLayout dialogLayout;
    public ImageView topArrow;
    public ImageView bottomArrow;
    private View divider;

    /**
     * View id of the last button pressed. It stays 0 until a click, and dismiss ignores any id
     * other than the two buttons.
     */
    int clickedId = 0;
    int gravityOffset;
    DislikeActionListener actionListener;
    DislikeFilter showListener;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * bindViews attaches it to both buttons.
     */
    private View.OnClickListener clickListener = new DislikeClickListener(this);

    /**
     * Inflates the layout and binds views using the saved state. It then makes the window full
     * width with gravity TOP|RIGHT, so x and y from setPosition are offsets from the top-right
     * corner.
     */
    public DislikeDialog(Activity activity, int gravityOffset, boolean saved) {
        super(activity, R.style.dislike_dialog_style);
        this.context = activity;
        this.gravityOffset = gravityOffset;
        this.saved = saved;
        resources = activity.getResources();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (DislikeRelativeLayout) inflater.inflate(R.layout.dislike_dialog_layout, null);
        bindViews();
        setContentView(rootLayout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = this.getWindow();
        WindowManager.LayoutParams params;
        params = window.getAttributes();

        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1f;
        params.dimAmount = 0.3f;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.fade_animation);
        // Touches that the root layout treats as outside the content are reported to this
        // listener.
        rootLayout.setListener(new DislikeRootDismissListener(this));
    }

    // Scales the content around the visible arrow; returns false when the layout is not measured yet.
    private boolean playAnimation(boolean isStart, Animation.AnimationListener listener) {
        int topPadding = 0;
        int bottomPadding = 0;
        int width = rootLayout.getMeasuredWidth();
        int height = rootLayout.getMeasuredHeight();

        // Width is a divisor below, so this check also rules out division by zero.
        if (!isMeasured()) {
            return false;
        }

        float offsetPercent = 0f;
        float offsetYParent = 0f;

        if (topArrow.getVisibility() == View.VISIBLE && topArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
            // The pivot sits a third of the arrow's width in from its right margin, taken as a
            // fraction from the left. With width 600, rightMargin 40 and arrow width 30, margin is
            // 50 and the pivot x is 1 - 50/600, about 0.92.
            int margin = params.rightMargin + topArrow.getWidth()/3;
            // Top arrow: scale from the top edge and add bottom padding of a quarter of the
            // height, for example 100 for a height of 400.
            offsetYParent = 0f;
            offsetPercent = (float) margin / width;
            offsetPercent = 1 - offsetPercent;
            topPadding = 0;
            bottomPadding = height/4;
        } else if (bottomArrow.getVisibility() == View.VISIBLE  && bottomArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
            int margin = params.rightMargin + bottomArrow.getWidth()/3;
            // Bottom arrow: pivot on the bottom edge, with the quarter-height padding moved to the
            // top.
            offsetYParent = 1f;
            offsetPercent = (float) margin / width;
            offsetPercent = 1 - offsetPercent;
            topPadding = height/4;
            bottomPadding = 0;
        }

        // A margin wider than the layout would make the fraction negative, so clamping keeps the
        // pivot inside the view. With neither arrow visible, the pivot stays at the top-left
        // corner.
        if (offsetPercent < 0) {
            offsetPercent = 0;
        } else if (offsetPercent > 1) {
            offsetPercent = 1;
        }

        // With shareInterpolator false, the decelerate interpolator affects only the fade.
        AnimationSet animSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(isStart ? 0.0f : 1.0f, isStart ? 1.0f : 0.0f,
                isStart ? 0.0f : 1.0f, isStart ? 1.0f : 0.0f,
                Animation.RELATIVE_TO_SELF, offsetPercent, Animation.RELATIVE_TO_SELF,
                offsetYParent);
                // The listener sits on the scale, so it fires once when the 300 ms scale ends.
                scaleAnimation.setAnimationListener(listener);
                scaleAnimation.setDuration(300);

        // Closing adds a fade from opaque to transparent that runs alongside the shrink.
        if (!isStart) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setDuration(300);
            animSet.addAnimation(alphaAnimation);
        }

        animSet.addAnimation(scaleAnimation);
        // Clearing first stops any animation still running before the new one starts.
        rootLayout.clearAnimation();
        rootLayout.startAnimation(animSet);
        // Padding changes only when opening; closing keeps the padding the opening set.
        if (isStart) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), topPadding,
                    rootLayout.getPaddingRight(), bottomPadding);
        }
        return true;
    }

    /**
     * Looks up the arrows, content layout, divider and both buttons, and wires the buttons to
     * clickListener. The save icon and label follow saved, themed with nightMode, which is still
     * false when the constructor calls this.
     */
    private void bindViews() {
        if (rootLayout != null) {
            topArrow = ((ImageView) rootLayout.findViewById(R.id.top_arrow));
            dialogLayout = (LinearLayout) rootLayout.findViewById(R.id.dislike_dialog_main_layout);
            bottomArrow = ((ImageView) rootLayout.findViewById((R.id.bottom_arrow)));
            divider = rootLayout.findViewById(R.id.divider);
            hideButton = (TextView) rootLayout.findViewById(R.id.hide_story);
            hideButton.setOnClickListener(clickListener);
            saveButton = (TextView) rootLayout.findViewById(R.id.save_story);
            saveButton.setOnClickListener(clickListener);
            int icon = saved ? R.drawable.new_love_tabbar_selected : R.drawable.save_icon;

            saveButton.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils2.pick(icon, nightMode), 0, 0, 0);
            saveButton.setText(saved ? R.string.dislike_dlg_lable_unsave : R.string.dislike_dlg_lable_save);
        }
    }

    /**
     * Measured height of the root, which is 0 before the first measure pass.
     */
    public int getContentHeight() {
        return rootLayout.getMeasuredHeight();
    }

    /**
     * Casts the arrow's params to MarginLayoutParams, so other params would throw. This margin
     * also shifts the animation pivot.
     */
    public void setTopArrowRightMargin(int margin) {
        ViewGroup.MarginLayoutParams arrowLayoutParams = (ViewGroup.MarginLayoutParams) topArrow.getLayoutParams();
        arrowLayoutParams.rightMargin = margin;
        topArrow.setLayoutParams(arrowLayoutParams);
    }

    /**
     * Gravity is reset to TOP|RIGHT, so x counts leftward from the right edge: x 20 places the
     * popup 20 px in from the right.
     */
    public void setPosition(int x, int y) {
        Window window = this.getWindow();
        WindowManager.LayoutParams params;

        params = window.getAttributes();

        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    public void setActionListener(DislikeActionListener listener) {
        actionListener = listener;
    }

    public void setShowListener(DislikeFilter listener) {
        showListener = listener;
    }

    /**
     * Shows exactly one arrow: the top one when isUpper is true, otherwise the bottom one.
     */
    public void setArrowsVisible(boolean isUpper) {
        ViewUtils.setViewVisibility(topArrow, isUpper ? View.VISIBLE : View.GONE);
        ViewUtils.setViewVisibility(bottomArrow, isUpper ? View.GONE : View.VISIBLE);
        rootLayout.invalidate();
    }

    /**
     * Runs only while showing and active. When the layout is not measured no animation can play,
     * so the dialog is dismissed at once; otherwise DismissAnimationListener dismisses it when the
     * animation ends.
     */
    public void dismissAnimated() {
        if (isShowing() && isActive()) {
            boolean result = playAnimation(false, new DismissAnimationListener(this));
            if (!result && isShowing()) {
                dismiss();
            }
        }
    }

    public void setBottomArrowRightMargin(int margin) {
        ViewGroup.MarginLayoutParams arrowLayoutParams = (ViewGroup.MarginLayoutParams) bottomArrow.getLayoutParams();
        arrowLayoutParams.rightMargin = margin;
        bottomArrow.setLayoutParams(arrowLayoutParams);
    }

    /**
     * Re-themes only on a real change, passing each resource through ThemeUtils2.pick with the new
     * mode.
     */
    public void setNightMode(boolean mode) {
        if (nightMode != mode) {
            nightMode = mode;

            topArrow.setImageResource(ThemeUtils2.pick(R.drawable.arrow_up_popup_textpage, nightMode));

            ViewUtils.setBackground(dialogLayout, ThemeUtils2.pick(R.drawable.dislike_dialog_bg, nightMode));
            ViewUtils.setBackground(hideButton, ThemeUtils2.pick(R.drawable.dislike_text_background_selector, nightMode));
            ViewUtils.setBackground(saveButton, ThemeUtils2.pick(R.drawable.dislike_text_background_selector, nightMode));
            ViewUtils.setBackground(divider, ThemeUtils2.pick(R.color.ssxinxian1, nightMode));

            int iconRes = saved ? R.drawable.new_love_tabbar_selected : R.drawable.new_love_tabbar;
            saveButton.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils2.pick(iconRes, nightMode), 0, 0, 0);
            saveButton.setTextColor(context.getResources().getColor(ThemeUtils2.pick(R.color.ssxinzi1, nightMode)));

            hideButton.setCompoundDrawablesWithIntrinsicBounds(ThemeUtils2.pick(R.drawable.hide_icon, nightMode), 0, 0, 0);
            hideButton.setTextColor(context.getResources().getColor(ThemeUtils2.pick(R.color.ssxinzi1, nightMode)));
            bottomArrow.setImageResource(ThemeUtils2.pick(R.drawable.arrow_down_popup_textpage, nightMode));
        }
    }

    /**
     * Uses the fixed max width, aligned right, when the screen fits it plus the outside padding on
     * both sides. With a screen of 1080, padding 30 and max 800, 1080 > 860 gives width 800;
     * otherwise the layout stretches between both edges.
     */
    public void adjustLayoutWidth(int rightOffset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogLayout.getLayoutParams();
        int maxWidth = resources.getDimensionPixelSize(R.dimen.dislike_dialog_max_width);
        if (ViewUtils.getScreenWidth(context) > resources.getDimensionPixelSize(R.dimen.list_item_horizontal_outside_padding) * 2 + maxWidth) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.width = maxWidth;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        dialogLayout.setLayoutParams(params);
    }

    public boolean isMeasured() {
        return rootLayout.getMeasuredWidth() > 0 && rootLayout.getMeasuredHeight() > 0;
    }

    /**
     * Dismisses first, then reports the stored click: save_story calls onFavoriteClick, hide_story
     * calls onDislikeClick, and any other id reports nothing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (actionListener != null) {
            if (clickedId == R.id.save_story) {
                actionListener.onFavoriteClick();
            } else if (clickedId == R.id.hide_story) {
                actionListener.onDislikeClick();
            }
        }
    }

    /**
     * Calls the show listener on every focus change, whether focus is gained or lost, then applies
     * night mode with its current value.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (showListener != null) {
            showListener.onShow(this);
        }
        setNightMode(nightMode);
    }
}
