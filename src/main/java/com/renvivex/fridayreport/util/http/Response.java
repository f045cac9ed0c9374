/*
 * Instances come only from success or error. isSuccess tests error alone, so a success with a null
 * result still counts as success. RequestQueue reads result and error straight from the public
 * fields.
 */
package com.renvivex.fridayreport.util.http;

/**
 * The outcome of parsing a reply: either a result with its cache entry, or an error.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public final T result;
    public final HttpHeaderParser.CacheEntry cacheEntry;
    public final Exception error;

    /**
     * Private, so every instance holds either an error or a result with its cache entry, never
     * both.
     */
    private Response(T result, HttpHeaderParser.CacheEntry cacheEntry, Exception error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, HttpHeaderParser.CacheEntry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(Exception error) {
        return new Response<T>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
