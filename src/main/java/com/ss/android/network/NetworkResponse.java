package com.ss.android.network;

/**
 * An HTTP response kept whole: where it came from, its status, type and body.
 */
public class NetworkResponse {
    public String url;
    public int statusCode;
    public String contentType;
    public byte[] body;
}
