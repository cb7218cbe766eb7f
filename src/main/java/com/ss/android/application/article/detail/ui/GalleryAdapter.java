/*
 * Feeds a ViewPager one page per picture item and reuses page views. destroyItem clears a detached
 * view and keeps it, and instantiateItem takes one back before binding. bindHolder shows a spinner
 * and asks the owner's image decorator for the picture. The result arrives later through
 * setContentByUrl, which finds the attached page whose item has that URL. That page then shows a
 * Bitmap or GifDrawable, or the retry text when the result is null. Retry taps rebind the page,
 * and long presses offer to save the pager's current picture.
 */
package com.ss.android.application.article.detail.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.article.detail.DetailImageItem;
import com.ss.android.application.article.detail.SavePictureDialog;
import com.ss.android.article.base.R;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

class GalleryAdapter extends PagerAdapter {
    final GalleryDetailFragment owner;
    /**
     * addFirst in destroyItem and removeFirst in instantiateItem make this a stack, so the most
     * recently destroyed view is reused first.
     */
    final LinkedList<View> recycled = new LinkedList();
    final List<DetailImageItem> items = new ArrayList();
    private LayoutInflater inflater;

    public GalleryAdapter(GalleryDetailFragment owner, Context context) {
        this.owner = owner;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the entries, so later changes to the caller's list are not seen here, and null just
     * empties the adapter; nothing here notifies the pager of the change.
     */
    public void setItems(List<DetailImageItem> data) {
        this.items.clear();
        if (data != null) {
            this.items.addAll(data);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View view = (View) object;
            // The view is kept before recycleView resets it, so a later instantiateItem gets it
            // back with no image and with spinner and retry hidden.
            this.recycled.addFirst(view);
            container.removeView(view);
            recycleView(view);
        }
    }

    void recycleView(View view) {
        // Views whose tag is not a GalleryItemHolder are left untouched.
        if (view != null && (view.getTag() instanceof GalleryItemHolder)) {
            GalleryItemHolder holder = (GalleryItemHolder) view.getTag();
            holder.image.resetImage();
            ViewUtils.setVisibility(holder.progress, View.GONE);
            ViewUtils.setVisibility(holder.retryView, View.GONE);
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: destroying pages 0 and then 1 leaves [page1, page0], so the next
        // instantiateItem rebinds page 1's old view to the new position.
        View view = createItemView(this.recycled.size() > 0 ? this.recycled.removeFirst() : null, position, container);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key returned by instantiateItem, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * Inflates and tags a new holder only when no view is offered; a reused view's tag is cast
     * straight to GalleryItemHolder. Listeners are set again on every bind, so the retry handler
     * points at this holder with its new item.
     */
    View createItemView(View reuseView, int position, ViewGroup container) {
        View view = reuseView;
        GalleryItemHolder holder;
        if (reuseView == null) {
            view = this.inflater.inflate(R.layout.gallery_item_layout, container, false);
            holder = new GalleryItemHolder(this);
            holder.bindViews(view, true);
            view.setTag(holder);
        } else {
            holder = (GalleryItemHolder) view.getTag();
        }
        holder.item = (DetailImageItem) this.items.get(position);
        holder.retryView.setOnClickListener(new RetryClickListener(this, holder));
        holder.image.setSingleTapListener(this.owner.infoClickListener);
        holder.image.setOnLongClickListener(new SavePictureLongClickListener(this));
        bindHolder(holder);
        return view;
    }

    /**
     * Hides the image first. With no item or no URL it hides spinner and retry too and loads
     * nothing. With no decorator it shows the retry text at once. Otherwise it passes the URL plus
     * the urlList entry at index 1 when the list has more than one entry: three entries pass index
     * 1, and one entry passes null.
     */
    void bindHolder(GalleryItemHolder holder) {
        ViewUtils.setVisibility(holder.image, View.GONE);
        if (holder.item == null || holder.item.image.url == null) {
            ViewUtils.setVisibility(holder.progress, View.GONE);
            ViewUtils.setVisibility(holder.retryView, View.GONE);
            return;
        }
        ViewUtils.setVisibility(holder.retryView, View.GONE);
        ViewUtils.setVisibility(holder.progress, View.VISIBLE);
        if (this.owner.imageDecorator == null) {
            setHolderContent(holder, null);
        } else {
            this.owner.imageDecorator.loadImage(holder.item.image.url, holder.item.image.urlList.size() > 1 ? holder.item.image.urlList.get(1) : null);
        }
    }

    /**
     * A null holder is ignored, since the page may no longer be attached, and null data counts as
     * a failed load. Data that is neither Bitmap nor GifDrawable makes the image visible without
     * changing it.
     */
    public void setHolderContent(GalleryItemHolder viewHolder, Object data) {
        if (viewHolder != null) {
            ViewUtils.setVisibility(viewHolder.progress, View.GONE);
            if (data == null) {
                ViewUtils.setVisibility(viewHolder.image, View.GONE);
                ViewUtils.setVisibility(viewHolder.retryView, View.VISIBLE);
                return;
            }
            ViewUtils.setVisibility(viewHolder.image, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.retryView, View.GONE);
            if (data instanceof Bitmap) {
                viewHolder.image.setImageBitmap((Bitmap) data);
            } else if (data instanceof GifDrawable) {
                viewHolder.image.setImageDrawable((GifDrawable) data);
            }
        }
    }

    /**
     * Only the pager's attached children are searched, so a URL whose page was destroyed yields
     * null. When two pages share a URL, the first child found wins.
     */
    GalleryItemHolder findHolderByUrl(String url) {
        if (this.owner.detailViews == null || this.owner.detailViews.viewPager == null || StringUtils.isEmpty(url)) {
            return null;
        }
        int n = this.owner.detailViews.viewPager.getChildCount();
        for (int i = 0; i < n; i++) {
            View child = this.owner.detailViews.viewPager.getChildAt(i);
            Object childTag = child.getTag();
            if (childTag instanceof GalleryItemHolder) {
                GalleryItemHolder holder = (GalleryItemHolder) childTag;
                if (holder.item != null && url.equals(holder.item.image.url)) {
                    return holder;
                }
            }
        }
        return null;
    }

    /**
     * Results for pages that are no longer attached are silently dropped.
     */
    public void setContentByUrl(String url, Object data) {
        setHolderContent(findHolderByUrl(url), data);
    }

    public DetailImageItem getItem(int position) {
        // Out-of-range positions, negative or at least getCount, give null rather than throwing.
        if (position < 0 || position >= getCount() || this.items == null) {
            return null;
        }
        return (DetailImageItem) this.items.get(position);
    }

    /**
     * A tap on a page's retry text loads that page's picture again.
     */
    static class RetryClickListener implements View.OnClickListener {
        final GalleryAdapter adapter;
        final GalleryItemHolder holder;

        RetryClickListener(GalleryAdapter adapter, GalleryItemHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // bindHolder hides the retry text, shows the spinner and asks for the picture again.
            this.adapter.bindHolder(this.holder);
        }
    }

    /**
     * Opens the save dialog for the pager's current item rather than for the pressed view. It
     * returns true, consuming the long press, only when a dialog is shown.
     */
    static class SavePictureLongClickListener implements View.OnLongClickListener {
        final GalleryAdapter adapter;

        SavePictureLongClickListener(GalleryAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public boolean onLongClick(View v) {
            if (this.adapter.owner.detailViews == null || this.adapter.owner.detailViews.viewPager == null) {
                return false;
            }
            DetailImageItem item = this.adapter.getItem(this.adapter.owner.detailViews.viewPager.getCurrentItem());
            if (item == null) {
                return false;
            }
            new SavePictureDialog(this.adapter.owner.getActivity(), item.image.url).show();
            return true;
        }
    }
}
