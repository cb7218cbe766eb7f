package com.ss.android.framework.image;

/**
 * One address a picture can be fetched from (a picture may have several mirrors).
 */
public class ImageUrl {
    public final String url;

    public ImageUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return url;
    }
}
