/*
 * Stand-in for the Facebook Audience Network SDK's NativeAdsManager (com.facebook.ads), not the
 * SDK itself: a load makes as many plain ads for the placement as were asked for (numbered on from
 * the last load, so a reload brings new ones); the listener hears of it on the main thread, and
 * "no fill" when none were asked for. nextNativeAd hands the loaded ads out in turn, null before a
 * load.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final String placementId;
    private final int numAdsRequested;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private Listener listener;
    private int made;
    private int next;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        ads.clear();
        next = 0;
        for (int i = 0; i < numAdsRequested; i++) {
            ads.add(new NativeAd(placementId, ++made));
        }
        final boolean filled = !ads.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdsLoaded();
                } else {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.get(next++ % ads.size());
    }
}
