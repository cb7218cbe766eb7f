/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd (com.google.android.gms.ads.formats), not the
 * SDK itself: the base of the native ad formats the stand-in AdLoader serves. The ad views tell
 * their ad of a tap on one of its asset views.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    /** One of the ad's asset views was tapped. */
    protected void onAssetClicked() {
    }

    /** A tap on any of the views (null ones aside) reaches the ad. */
    static void registerAssetViews(final NativeAd ad, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.onAssetClicked();
                    }
                });
            }
        }
    }
}
