/*
 * Holds one URL set through Builder. If url() was never called, build() gives a request whose
 * getUrl() returns null.
 */
package com.renvivex.downloader.connection;

/**
 * A request for a URL, before redirects are followed.
 */
public class UrlRequest {
    private final String url;

    private UrlRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public UrlRequest build() {
            return new UrlRequest(url);
        }
    }
}
