package com.ss.android.framework.image;

/**
 * Whether an image loader may download pictures it does not have yet. Cached pictures are shown
 * either way.
 */
public enum LoadPolicy {
    ALWAYS,
    NEVER
}
