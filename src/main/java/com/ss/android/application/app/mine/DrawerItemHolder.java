/*
 * Holds the views of one drawer row, found by id in bindViews, together with the PromotionItem the
 * row displays.
 */
package com.ss.android.application.app.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.R;

class DrawerItemHolder {
    ImageView iconView;
    TextView textView;
    TextView tipView;
    View dotView;
    View bgView;
    PromotionItem item;
    /**
     * Call this on the inflated row before using any field. An id that is not in the layout leaves
     * its field null.
     */
    public void bindViews(View v) {
        iconView = (ImageView) v.findViewById(R.id.item_icon);
        textView = (TextView) v.findViewById(R.id.item_text);
        tipView = (TextView) v.findViewById(R.id.item_tip);
        dotView = v.findViewById(R.id.item_dot);
        bgView = v.findViewById(R.id.left_drawer_item_bg);
    }
}
