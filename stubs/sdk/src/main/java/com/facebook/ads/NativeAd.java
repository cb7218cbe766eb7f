/*
 * Stand-in for the Facebook Audience Network SDK's NativeAd (com.facebook.ads, the 4.x API), not
 * the SDK itself: a plain ad that the stand-in NativeAdsManager makes from its placement id and a
 * number (title, subtitle, body, call to action), with solid-colour placeholder pictures. A tap on
 * the registered view or any view inside it tells the ad's listener of the click.
 */
package com.facebook.ads;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    /** A placeholder picture: one solid colour at a size. */
    public static class Image {
        final int color;
        final int width;
        final int height;

        Image(int color, int width, int height) {
            this.color = color;
            this.width = width;
            this.height = height;
        }
    }

    private final String placementId;
    private final int number;
    private final List<View> registered = new ArrayList<View>();
    private AdListener listener;

    NativeAd(String placementId, int number) {
        this.placementId = placementId;
        this.number = number;
    }

    public Image getAdIcon() {
        return new Image(0xFF4A6A8A, 96, 96);
    }

    public Image getAdCoverImage() {
        return new Image(0xFF9DB4CC, 1200, 627);
    }

    public String getAdTitle() {
        return "Ad " + number + " for " + placementId;
    }

    public String getAdSubtitle() {
        return "Stand-in ad " + number;
    }

    public String getAdBody() {
        return "A plain stand-in ad, number " + number + " of the placement " + placementId + ".";
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getAdSocialContext() {
        return "www.ads.example";
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        register(view);
    }

    private void register(View view) {
        registered.add(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                register(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image == null || imageView == null) {
            return;
        }
        GradientDrawable picture = new GradientDrawable();
        picture.setColor(image.color);
        picture.setSize(image.width, image.height);
        imageView.setImageDrawable(picture);
    }
}
