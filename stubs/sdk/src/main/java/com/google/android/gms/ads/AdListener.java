/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads), not the SDK
 * itself: the callbacks the app overrides, with empty bodies.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
