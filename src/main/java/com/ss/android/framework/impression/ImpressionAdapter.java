package com.ss.android.framework.impression;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.ref.WeakReference;

/**
 * A list adapter that records which rows were seen and for how long: a row's impression starts
 * when the adapter binds it while ready (startImpression), and ends when its view goes to the
 * scrap heap or the screen pauses. Rows tag their views with an ImpressionItemHolder. The list
 * must be given with setListView and must use this adapter as its RecyclerListener.
 */
public abstract class ImpressionAdapter extends BaseAdapter implements AbsListView.RecyclerListener {
    /** Between the screen's onResume and onPause; subclasses keep it. */
    protected boolean resumed;
    /** Made on first use by getImpressionGroup. */
    protected ImpressionGroup impressionGroup;
    protected WeakReference<ListView> listViewRef = new WeakReference<>(null);

    /** The group the list's impressions go to. */
    public abstract ImpressionGroup getImpressionGroup();

    /** Whether the row at the position may count as seen now. */
    public abstract boolean isReady(int position, ImpressionItemHolder holder);

    public void setListView(ListView listView) {
        listViewRef = new WeakReference<>(listView);
    }

    public ListView getListView() {
        return listViewRef.get();
    }

    public void startImpression(ImpressionItemHolder holder) {
        if (holder != null && holder.hasImpression()) {
            ImpressionGroup group = getImpressionGroup();
            if (group != null) {
                group.start(holder);
            }
        }
    }

    public void endImpression(ImpressionItemHolder holder) {
        if (holder != null && holder.hasImpression() && impressionGroup != null) {
            impressionGroup.end(holder);
        }
    }

    /** The rows on screen start their impressions again (the screen resumed). */
    public void resumeImpressions() {
        ListView listView = getListView();
        if (listView == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        for (int i = 0; i < listView.getChildCount(); i++) {
            Object tag = listView.getChildAt(i).getTag();
            if (tag instanceof ImpressionItemHolder) {
                ImpressionItemHolder holder = (ImpressionItemHolder) tag;
                if (isReady(first + i, holder)) {
                    startImpression(holder);
                }
            }
        }
    }

    /** Every running impression ends (the screen paused). */
    public void pauseImpressions() {
        if (impressionGroup != null) {
            impressionGroup.endAll();
        }
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view == null ? null : view.getTag();
        if (tag instanceof ImpressionItemHolder) {
            endImpression((ImpressionItemHolder) tag);
        }
    }
}
