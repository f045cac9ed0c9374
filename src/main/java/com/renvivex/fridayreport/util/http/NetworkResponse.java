/*
 * Holds an HTTP reply's body bytes and header map as handed in; RequestQueue fills the map with
 * the first value of each header, keyed case-insensitively.
 */
package com.renvivex.fridayreport.util.http;

import java.util.Map;

/**
 * The raw body and headers of an HTTP reply.
 */
public class NetworkResponse {
    private final byte[] data;
    private final Map<String, String> headers;

    public NetworkResponse(byte[] data, Map<String, String> headers) {
        this.data = data;
        this.headers = headers;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
