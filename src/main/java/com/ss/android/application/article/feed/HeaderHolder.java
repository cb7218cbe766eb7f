package com.ss.android.application.article.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.pulltorefresh.handmark.PullToRefreshListView;

/**
 * The list's first header and the notify bar that lies over the top of the list. While the bar
 * shows, the header is as tall as the bar, so the first row is not hidden under it; while the
 * list is pulled down the bar moves with the rows.
 */
public class HeaderHolder {
    private final FrameLayout view;
    private View barView;

    public HeaderHolder(Context context) {
        view = new FrameLayout(context);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public View getView() {
        return view;
    }

    /** The notify bar holding this text is shown: the header makes room for it. */
    public void showText(TextView text) {
        if (text == null || !(text.getParent() instanceof View)) {
            return;
        }
        barView = (View) text.getParent();
        barView.setTranslationY(0);
        barView.post(new Runnable() {
            @Override
            public void run() {
                if (barView != null && barView.getVisibility() == View.VISIBLE) {
                    setHeight(barView.getHeight());
                }
            }
        });
    }

    /** The notify bar goes away, and so does the room made for it. */
    public void hide(View notifyView) {
        if (notifyView != null) {
            notifyView.setVisibility(View.GONE);
            notifyView.setTranslationY(0);
        }
        barView = null;
        setHeight(0);
    }

    /**
     * The pull-to-refresh list scrolled by its pull (y is negative while pulled down): a shown
     * bar follows the rows.
     */
    public void onScroll(PullToRefreshListView listView, int x, int y, int oldX, int oldY) {
        if (barView != null && barView.getVisibility() == View.VISIBLE) {
            barView.setTranslationY(Math.max(0, -y));
        }
    }

    public void release() {
        if (barView != null) {
            barView.setTranslationY(0);
        }
        barView = null;
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
