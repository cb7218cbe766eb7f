/*
 * Binds a Google native content ad, taken from a FeedItem, into the child views of a
 * NativeContentAdView for the feed. bindViews must run first, because it looks up the headline,
 * body, picture, label and source views that every other method uses, and it sizes the picture
 * from the adapter. applyNightMode sets the theme colours and the placeholder. bindData registers
 * the asset views with the ad view, fills them from the ad and makes the ad view visible. hide
 * blanks the picture and takes the ad view out of the layout.
 */
package com.ss.android.application.article.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.ss.android.application.article.feed.LabelHelper;
import com.ss.android.application.article.model.FeedItem;
import com.ss.android.article.base.R;
import com.ss.android.framework.image.ImageLoader;
import com.ss.android.uilib.base.ThemeUtils2;
import com.ss.android.uilib.utils.ViewUtils;

/**
 * AdViewHolder holds view for ads.
 */
class AdViewHolder {
    /**
     * Inside bindData a local variable of the same name, holding the item's ad data, shadows this
     * field.
     */
    public ImageLoader data;
    protected Context context;

    public TextView headlineView;
    public ImageView picView;
    public TextView labelView;
    public TextView sourceView;
    public TextView bodyView;

    public NativeContentAdView adView;

    /**
     * Owning adapter; it supplies the image size, the colour filter, the theme context and the
     * helper that strips "www" from the advertiser.
     */
    final FeedAdapter adapter;

    public AdViewHolder(FeedAdapter adapter, Context context, ImageLoader data) {
        this.adapter = adapter;
        this.context = context;
        this.data = data;
    }

    /**
     * Clears the picture so a recycled holder shows no earlier ad image.
     */
    public void hide() {
        picView.setImageDrawable(null);
        // The ad view stays gone until a later bindData finds a content ad; an item without one
        // leaves it hidden.
        ViewUtils.setVisibility(adView, View.GONE);
    }

    public void setTextSize(int textSize) {
        headlineView.setTextSize(textSize);
    }

    /**
     * Must be called before applyNightMode, bindData, hide or setTextSize, since those read the
     * fields assigned here.
     */
    public void bindViews(NativeContentAdView view) {
        this.adView = view;

        // Get the view component
        bodyView = (TextView) view.findViewById(R.id.body);
        headlineView = (TextView) view.findViewById(R.id.headline);
        picView = (ImageView) view.findViewById(R.id.pic);
        labelView = (TextView) view.findViewById(R.id.label);
        sourceView = (TextView) view.findViewById(R.id.source);

        // Init layout params
        ViewGroup.LayoutParams lp = picView.getLayoutParams();
        // Every ad picture gets the adapter's fixed cell size, whatever the size of the ad's own
        // image.
        lp.width = adapter.imageWidth;
        lp.height = adapter.imageHeight;
        picView.setLayoutParams(lp);
    }

    /**
     * Headline uses item_text, body and source share ssxinzi3, and the placeholder drawable is the
     * day or night variant picked by isNight.
     */
    public void applyNightMode(boolean isNight) {
        headlineView.setTextColor(ThemeUtils2.getColor(adapter.context, R.color.item_text, isNight));

        bodyView.setTextColor(ThemeUtils2.getColor(adapter.context, R.color.ssxinzi3, isNight));

        picView.setColorFilter(adapter.colorFilter);
        int resId = ThemeUtils2.getDrawableRes(R.drawable.simple_image_holder_listpage, isNight);
        ViewUtils.setPlaceholder(picView, resId);

        sourceView.setTextColor(ThemeUtils2.getColor(adapter.context, R.color.ssxinzi3, isNight));
    }

    /**
     * Returns true only when the item carries a content ad; otherwise no view is touched and false
     * comes back.
     */
    public boolean bindData(FeedItem item) {
        boolean ret = false;
        AdData data = item.adData;
        if (data != null && data.contentAd != null) {
            NativeContentAd nad = data.contentAd;
            // The asset views are registered with the ad view before setNativeAd is called at the
            // end, so the ad SDK knows which view shows which asset.
            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setImageView(picView);
            adView.setAdvertiserView(sourceView);

            // A null asset clears the view's text, so nothing from an earlier ad remains.
            if (nad.getHeadline() != null) {
                headlineView.setText(nad.getHeadline().toString());
            } else {
                headlineView.setText("");
            }
            if (nad.getBody() != null) {
                bodyView.setText(nad.getBody().toString());
            } else {
                bodyView.setText("");
            }
            if (nad.getAdvertiser() != null) {
                // The advertiser name is shown after adapter.removeWwwPrefix.
                sourceView.setText(adapter.removeWwwPrefix(nad.getAdvertiser().toString()));
            } else {
                sourceView.setText("");
            }

            // Only the first image is shown; with no images the picture keeps its current
            // drawable.
            if (nad.getImages() != null && !nad.getImages().isEmpty()) {
                NativeAd.Image img = nad.getImages().get(0);
                ((ImageView) picView).setImageDrawable(img.getDrawable());
            }

            // The label uses the holder's own context, while the colours use adapter.context.
            LabelHelper.bindLabel(context, labelView, item.labelType, item.label);

            // Called last, after every asset view has been registered and filled.
            adView.setNativeAd(nad);
            // Undoes hide().
            ViewUtils.setVisibility(adView, View.VISIBLE);
            ret = true;
        }
        return ret;
    }
}
