/*
 * Requests a URL and delivers the response body as a String, decoded with the charset named in the
 * response headers. Unlike the JSON requests, it never produces a parse error.
 */
package com.renvivex.fridayreport.util.http.request;

import com.renvivex.fridayreport.util.LogUtil;
import com.renvivex.fridayreport.util.http.HttpHeaderParser;
import com.renvivex.fridayreport.util.http.NetworkResponse;
import com.renvivex.fridayreport.util.http.Response;

import java.io.UnsupportedEncodingException;

public class StringRequest extends Request<String> {

    private final Response.Listener<String> successListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        successListener = listener;
    }

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Uses method code 0 when no method is given.
        this(0, url, listener, errorListener);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.getData(), HttpHeaderParser.parseCharset(response.getHeaders()));
        } catch (UnsupportedEncodingException e) {
            LogUtil.error("parseCharset", e);
            // Falls back to the platform default charset, so an unrecognized charset still yields
            // text rather than an error.
            parsed = new String(response.getData());
        }
        // Cache metadata is taken from the response headers, as in the JSON requests.
        return Response.success(parsed,HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    public void deliverResponse(String response) {
        // Receives the string built in parseNetworkResponse.
        successListener.onResponse(response);
    }
}
