package com.ss.android.network.http;

/**
 * How a request body is sent: as it is, or gzip-compressed.
 */
public enum ContentEncoding {
    IDENTITY,
    GZIP
}
