/*
 * Stand-in for the Facebook Audience Network SDK's AdSize (com.facebook.ads), not the SDK itself:
 * the one banner size the app asks for.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
