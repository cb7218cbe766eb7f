/*
 * Stand-in for the Google Mobile Ads SDK's AdLoader (com.google.android.gms.ads), not the SDK
 * itself: each load answers on the main thread with a plain ad made from the request, a content ad
 * when the app asked for that format, else an app-install ad ("no fill" when it asked for
 * neither). The headline names the ad unit, the body the request's keywords; the pictures are solid
 * colours. A tap on an asset view of the ad's view tells the ad listener of the click.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

/**
 * Answers each load by posting made-up ads to the main thread, with no network request as in the
 * SDK, so isLoading stays true only until that post runs. When both format listeners are set, this
 * stub always serves a content ad, while the SDK may return either format.
 */
public class AdLoader {
    private final String adUnitId;
    private final AdListener listener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private boolean loading;
    private int made;

    AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        listener = builder.listener;
        contentListener = builder.contentListener;
        appInstallListener = builder.appInstallListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(final AdRequest request) {
        loading = true;
        final int number = ++made;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                String headline = "Ad " + number + " for " + adUnitId;
                String body = request.keywords.isEmpty() ? "A plain stand-in ad of the unit " + adUnitId + "."
                        : "A plain stand-in ad about " + TextUtils.join(", ", request.keywords) + ".";
                if (contentListener != null) {
                    contentListener.onContentAdLoaded(new ContentAd(listener, headline, body));
                } else if (appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(new AppInstallAd(listener, headline, body));
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * A placeholder picture: one solid colour. Its address names the picture only; it is not served
     * anywhere.
     */
    private static final class Picture extends NativeAd.Image {
        private final String name;
        private final int color;
        private final int width;
        private final int height;

        Picture(String name, int color, int width, int height) {
            this.name = name;
            this.color = color;
            this.width = width;
            this.height = height;
        }

        @Override
        public Drawable getDrawable() {
            GradientDrawable picture = new GradientDrawable();
            picture.setColor(color);
            picture.setSize(width, height);
            return picture;
        }

        @Override
        public Uri getUri() {
            return new Uri.Builder().scheme("stand-in-ad").appendPath(name).build();
        }
    }

    private static final class ContentAd extends NativeContentAd {
        private final AdListener listener;
        private final String headline;
        private final String body;

        ContentAd(AdListener listener, String headline, String body) {
            this.listener = listener;
            this.headline = headline;
            this.body = body;
        }

        @Override
        public CharSequence getHeadline() {
            return headline;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.<NativeAd.Image>singletonList(new Picture(headline, 0xFF9DB4CC, 1200, 627));
        }

        @Override
        public CharSequence getBody() {
            return body;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Learn more";
        }

        @Override
        public CharSequence getAdvertiser() {
            return "www.ads.example";
        }

        @Override
        protected void onAssetClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }
    }

    private static final class AppInstallAd extends NativeAppInstallAd {
        private final AdListener listener;
        private final String headline;
        private final String body;

        AppInstallAd(AdListener listener, String headline, String body) {
            this.listener = listener;
            this.headline = headline;
            this.body = body;
        }

        @Override
        public CharSequence getHeadline() {
            return headline;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return Collections.<NativeAd.Image>singletonList(new Picture(headline, 0xFF9DB4CC, 1200, 627));
        }

        @Override
        public CharSequence getBody() {
            return body;
        }

        @Override
        public NativeAd.Image getIcon() {
            return new Picture(headline + " icon", 0xFF4A6A8A, 96, 96);
        }

        @Override
        public CharSequence getCallToAction() {
            return "Install";
        }

        @Override
        public CharSequence getStore() {
            return "App store";
        }

        @Override
        protected void onAssetClicked() {
            if (listener != null) {
                listener.onAdClicked();
            }
        }
    }

    public static class Builder {
        private final String adUnitId;
        private AdListener listener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** A later listener replaces an earlier one. */
        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The options are dropped in this stub, while the SDK applies them, such as the image
         * orientation, to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
