/*
 * Stand-in for the Facebook Audience Network SDK's Ad (com.facebook.ads), not the SDK itself:
 * the type the ad listeners are given.
 */
package com.facebook.ads;

public interface Ad {
}
