/*
 * Builder collects a URL, a method (GET unless set), headers in insertion order and an optional
 * byte range; build() hands them to an HttpConnection. connect() opens an HttpURLConnection with
 * 15-second connect and read timeouts. It sets every header, then the Range header, and returns
 * the open connection wrapped in an HttpResponse. Each connect() call opens a new connection.
 */
package com.renvivex.downloader.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request; connect() sends it and returns the response.
 */
public class HttpConnection {
    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final Range range;

    private HttpConnection(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        range = builder.range;
    }

    public HttpResponse connect() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (range != null) {
            // Set after the header loop, so it replaces any "Range" entry given in the header
            // maps.
            connection.setRequestProperty("Range", range.toHeaderValue());
        }
        connection.connect();
        return new HttpResponse(connection);
    }

    /**
     * Headers given later replace earlier ones of the same name.
     */
    public static class Builder {
        private String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Range range;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * Writes into the same map as headers(), so there is no separate default layer. Whichever
         * call comes later wins for a name the two share.
         */
        public Builder defaultHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder range(Range range) {
            this.range = range;
            return this;
        }

        public HttpConnection build() {
            return new HttpConnection(this);
        }
    }
}
