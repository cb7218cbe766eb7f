/*
 * Stand-in for the Facebook Audience Network SDK's banner AdView (com.facebook.ads), not the SDK
 * itself: a FrameLayout whose load puts in a plain banner (the placement id on one solid colour, at
 * the asked size) and tells the listener on the main thread; a tap on the banner tells it of the
 * click.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                float dp = getResources().getDisplayMetrics().density;
                TextView banner = new TextView(getContext());
                banner.setText("Banner ad for " + placementId);
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(0xFF1F2D3A);
                banner.setBackgroundColor(0xFFDCE6F0);
                removeAllViews();
                addView(banner, new FrameLayout.LayoutParams((int) (adSize.width * dp), (int) (adSize.height * dp),
                        Gravity.CENTER_HORIZONTAL));
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(AdView.this);
                        }
                    }
                });
                if (listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
