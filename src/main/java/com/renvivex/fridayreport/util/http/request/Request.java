/*
 * Base for one HTTP call. Subclasses supply the reply parser and the delivery of results, and may
 * override getBody and getBodyContentType for POST data. On its worker thread, RequestQueue reads
 * the URL, method and body, then calls the parser and exactly one of the deliver methods.
 */
package com.renvivex.fridayreport.util.http.request;

import com.renvivex.fridayreport.util.http.NetworkResponse;
import com.renvivex.fridayreport.util.http.Response;

/**
 * One HTTP exchange: what to send, how to parse the reply and whom to tell.
 */
public abstract class Request<T> {

    /**
     * Plain int constants; RequestQueue sends POST for 1 and GET for any other value.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * No body by default.
     */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(T response);

    /**
     * With no error listener the error is dropped.
     */
    public void deliverError(Exception error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
