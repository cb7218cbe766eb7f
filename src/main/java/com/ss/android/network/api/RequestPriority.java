package com.ss.android.network.api;

/**
 * How soon a request thread runs: IMMEDIATE at once on a thread of its own, NORMAL and LOW on
 * the shared pools, LOW behind everything else.
 */
public enum RequestPriority {
    IMMEDIATE,
    NORMAL,
    LOW
}
