/*
 * Stand-in for the Facebook Audience Network SDK's AdSize (com.facebook.ads), not the SDK itself:
 * the one banner size the app asks for, in dp.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50(320, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
