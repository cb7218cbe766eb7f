/*
 * Collects key/value pairs in insertion order, keeping duplicates, and joins them onto the base
 * address on build(). Each key and value is percent-encoded with Uri.encode, so "a b" becomes
 * "a%20b" and a '&' or '=' inside a value cannot split a pair.
 */
package com.ss.android.utils.app;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A base address and its query parameters, in the order they were added, encoded on build().
 */
public class UrlBuilder {
    private String baseUrl;
    /**
     * Each entry is a two-element array {key, value}, and the value may be null.
     */
    private final List<String[]> params = new ArrayList<String[]>();

    public UrlBuilder() {
    }

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void addParam(String key, String value) {
        params.add(new String[] {key, value});
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, long value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, double value) {
        addParam(key, String.valueOf(value));
    }

    public String build() {
        // With no parameters the base comes back unchanged, even when it is null; once a parameter
        // exists, the base must be non-null.
        if (params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder sb = new StringBuilder(baseUrl);
        // Uses '?' unless the base already has a query: "a?x=1" plus b=2 gives "a?x=1&b=2".
        sb.append(baseUrl.indexOf('?') < 0 ? '?' : '&');
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(params.get(i)[0])).append('=');
            // A null value still writes "key=" with nothing after it.
            if (params.get(i)[1] != null) {
                sb.append(Uri.encode(params.get(i)[1]));
            }
        }
        return sb.toString();
    }
}
