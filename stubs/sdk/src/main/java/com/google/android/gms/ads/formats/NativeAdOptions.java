/*
 * Stand-in for the Google Mobile Ads SDK's NativeAdOptions (com.google.android.gms.ads.formats),
 * not the SDK itself: the options are taken and dropped.
 */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    NativeAdOptions() {
    }

    public static final class Builder {
        public Builder setImageOrientation(int orientation) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
