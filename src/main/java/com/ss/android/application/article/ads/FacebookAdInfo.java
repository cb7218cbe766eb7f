/*
 * Holds the text and images copied from a Facebook native ad for one feed item; hasTitle tells
 * whether a non-empty title has been filled in.
 */
package com.ss.android.application.article.ads;

import com.ss.android.utils.kit.string.StringUtils;

/**
 * {@link AdStyleData} for Facebook Native AD
 */
public class FacebookAdInfo extends AdStyleData {
    public String title;
    public String body;
    public String actionText;
    public com.facebook.ads.NativeAd.Image image;
    public com.facebook.ads.NativeAd.Image icon;
    public String source;

    public boolean hasTitle() {
        return !StringUtils.isEmpty(title);
    }
}
