package com.ss.android.framework.hybird;

/**
 * A failed web page load, as the network log reports it.
 */
public class WapException extends Exception {
    public WapException(String message) {
        super(message);
    }
}
