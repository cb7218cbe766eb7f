package com.ss.android.application.article.comment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.R;
import com.ss.android.framework.theme.ThemeManager;
import com.ss.android.uilib.base.ThemeUtils2;

/**
 * The comment list's digg feedback, bound to a screen's root view: a digg floats a "+1" up from
 * the tapped thumb and fades it out, drawn in the root's overlay so it can cross row bounds.
 * One instance per root ({@link #from(ViewGroup)}).
 */
public class CommentContainer {
    private static final long FLOAT_DURATION = 600L;
    private static final int FLOAT_DISTANCE_DP = 30;

    private final ViewGroup root;
    private boolean nightMode;

    private CommentContainer(ViewGroup root) {
        this.root = root;
        this.nightMode = ThemeManager.getInstance().nightMode;
    }

    /** The container of this root, made on first use; null for a null root. */
    public static CommentContainer from(ViewGroup root) {
        if (root == null) {
            return null;
        }
        Object tag = root.getTag(R.id.comment_container_tag);
        if (tag instanceof CommentContainer) {
            return (CommentContainer) tag;
        }
        CommentContainer container = new CommentContainer(root);
        root.setTag(R.id.comment_container_tag, container);
        return container;
    }

    /**
     * Floats a "+1" from the point (fromX, fromY) of view v, which must be shown inside the root.
     */
    public void onDiggClick(View v, float fromX, float fromY) {
        if (v == null || root.getWindowToken() == null) {
            return;
        }
        Context context = root.getContext();
        final TextView plusOne = new TextView(context);
        plusOne.setText(R.string.comment_digg_plus_one);
        plusOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        plusOne.setTextColor(ThemeUtils2.getColor(context, R.color.ssxinzi4, nightMode));
        plusOne.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int[] rootLocation = new int[2];
        int[] viewLocation = new int[2];
        root.getLocationInWindow(rootLocation);
        v.getLocationInWindow(viewLocation);
        int left = (int) (viewLocation[0] - rootLocation[0] + fromX);
        int top = (int) (viewLocation[1] - rootLocation[1] + fromY) - plusOne.getMeasuredHeight();
        plusOne.layout(left, top, left + plusOne.getMeasuredWidth(), top + plusOne.getMeasuredHeight());

        root.getOverlay().add(plusOne);
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FLOAT_DISTANCE_DP,
                context.getResources().getDisplayMetrics());
        plusOne.animate().translationY(-distance).alpha(0f).setDuration(FLOAT_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        root.getOverlay().remove(plusOne);
                    }
                }).start();
    }

    /** The next "+1" takes the colour of this theme. */
    public void onNightModeChanged(boolean nightMode) {
        this.nightMode = nightMode;
    }
}
