/*
 * Stand-in for the Google Mobile Ads SDK's NativeAd (com.google.android.gms.ads.formats), not the
 * SDK itself: the base of the native ad formats, which the stand-in AdLoader never serves.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
