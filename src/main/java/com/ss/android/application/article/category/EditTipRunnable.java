/*
 * Shows a tip overlay beside the edit button. It reads the button's window position, inflates the
 * overlay into the fragment's root, places the tip's centre view next to the button, and wires the
 * delete button and the mask to remove the overlay. Nothing happens if the tip drawable can't be
 * loaded.
 */
package com.ss.android.application.article.category;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;

class EditTipRunnable implements Runnable {
    final CategoryExpandFragment owner;

    EditTipRunnable(CategoryExpandFragment categoryExpandFragment) {
        owner = categoryExpandFragment;
    }

    @Override
    public void run() {
        int[] pos = new int[2];
        owner.editButton.getLocationInWindow(pos);
        Drawable drawable = owner.getResources().getDrawable(R.drawable.graphic_editchannel);
        if (drawable != null) {
            // The tip sits left of the button by the drawable's width; e.g. a button at x=600 with
            // a 200px drawable gives a left margin of 400.
            int xPos = pos[0] - drawable.getIntrinsicWidth();
            // The top margin is the button's bottom edge in window coordinates minus the status
            // bar height.
            int yPos =
                pos[1] + owner.editButton.getHeight() - ViewUtils
                    .getStatusBarHeight(owner.getActivity());
            // The overlay is inflated and added only once; later runs reuse and reposition it.
            if (owner.floatView == null) {
                LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
                owner.floatView = inflater
                    .inflate(R.layout.category_edit_tip_layout, (ViewGroup) owner.rootView, false);
                ((ViewGroup) owner.rootView).addView(owner.floatView,
                    new ViewGroup.LayoutParams(-1, -1));
            }
            View centerView = owner.floatView.findViewById(R.id.tip_center);
            if (centerView != null) {
                // The centre view must be laid out in a FrameLayout, or this cast fails.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerView
                    .getLayoutParams();
                layoutParams.topMargin = yPos;
                layoutParams.leftMargin = xPos;
                centerView.setLayoutParams(layoutParams);
                centerView.setClickable(true);
                owner.floatView.findViewById(R.id.tip_center_delete)
                    .setOnClickListener(new DeleteTipClickListener(this));
            }
            owner.floatView.findViewById(R.id.tip_mask)
                .setOnClickListener(new MaskClickListener(this));
        }
    }
}
