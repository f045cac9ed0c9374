package com.renvivex.fridayreport.util.http;

import java.util.Map;

public class HttpHeaderParser {
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * How long a reply may be reused: its ETag and the time it expires (from Cache-Control max-age).
     */
    public static class CacheEntry {
        public final String etag;
        public final long expiresAt;

        CacheEntry(String etag, long expiresAt) {
            this.etag = etag;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * The charset named in Content-Type, UTF-8 when none is named.
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    public static CacheEntry parseCacheHeaders(NetworkResponse response) {
        Map<String, String> headers = response.getHeaders();
        long maxAge = 0;
        String cacheControl = headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    try {
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (NumberFormatException ignored) {
                        // an unreadable max-age leaves the reply already expired
                    }
                }
            }
        }
        return new CacheEntry(headers.get("ETag"), System.currentTimeMillis() + maxAge * 1000);
    }
}
