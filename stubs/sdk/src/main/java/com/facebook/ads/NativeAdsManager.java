/*
 * Stand-in for the Facebook Audience Network SDK's NativeAdsManager (com.facebook.ads), not the
 * SDK itself: it has no ads, so a load tells the listener "no fill" at once and nextNativeAd
 * returns null.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        if (listener != null) {
            listener.onAdError(AdError.NO_FILL);
        }
    }

    public NativeAd nextNativeAd() {
        return null;
    }
}
