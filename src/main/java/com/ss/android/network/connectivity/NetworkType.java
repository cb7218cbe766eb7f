package com.ss.android.network.connectivity;

/**
 * The kind of connection the device has now.
 */
public enum NetworkType {
    NONE,
    MOBILE,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    WIFI
}
