/*
 * Resolves a download URL by sending HEAD requests with automatic redirects turned off and
 * following each 3xx Location itself, so every hop has to pass the http/https scheme check. Each
 * hop opens a fresh connection, reads the status and the Location header, and then disconnects. A
 * relative Location is resolved against the current URL. The method returns the first URL that
 * answers outside 300..399 or sends no Location.
 */
package com.renvivex.downloader.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;

/**
 * Follows redirects (HEAD requests) to the URL that serves the file.
 */
public class UrlResolver {
    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT_MS = 15000;

    private UrlResolver() {
    }

    /**
     * @param headers extra request headers, may be null
     * @throws IllegalAccessException when the URL or a redirect leaves http/https
     */
    public static String resolve(UrlRequest.Builder request, Map<String, String> headers)
            throws IOException, IllegalAccessException {
        URL url = new URL(request.build().getUrl());
        // At most six requests are made (i = 0..5); if the sixth still redirects, the loop exits
        // and the ProtocolException below is thrown.
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                throw new IllegalAccessException("Not an http(s) URL: " + url);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Redirects are handled here rather than by the connection, so each target is
            // scheme-checked on the next pass before it is contacted.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code;
            String location;
            try {
                code = connection.getResponseCode();
                location = connection.getHeaderField("Location");
            } finally {
                // The finally block releases the connection even when getResponseCode throws.
                connection.disconnect();
            }
            if (code < 300 || code >= 400 || location == null) {
                return url.toString();
            }
            url = new URL(url, location);
        }
        throw new ProtocolException("Too many redirects: " + request.build().getUrl());
    }
}
