/*
 * Base for requests whose body is JSON text. It keeps the body string and the success listener,
 * encodes the body as UTF-8 on demand, labels it with a JSON content type, and leaves decoding of
 * the response to subclasses.
 */
package com.renvivex.fridayreport.util.http.request;

import android.util.Log;

import com.renvivex.fridayreport.util.http.NetworkResponse;
import com.renvivex.fridayreport.util.http.Response;

import java.io.UnsupportedEncodingException;

public abstract class JsonRequest<T> extends Request<T> {
    /**
     * Charset for request.
     */
    private static final String CHARSET_UTF8 = "utf-8";
    /**
     * Evaluates to "application/json; charset=utf-8".
     */
    private static final String CONTENT_TYPE =
            String.format("application/json; charset=%s", CHARSET_UTF8);
    private final Response.Listener<T> successListener;
    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        successListener = listener;
        this.requestBody = requestBody;
    }

    @Override
    abstract public Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    public void deliverResponse(T response) {
        // Parsing has already happened in parseNetworkResponse; this only forwards the parsed
        // value, so the listener must be non-null.
        successListener.onResponse(response);
    }


    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // Returns null both when there is no body and when UTF-8 is reported unsupported; the
            // second case is only logged.
            body = requestBody == null ? null : requestBody.getBytes(CHARSET_UTF8);
        } catch (UnsupportedEncodingException uee) {
            Log.w("Unsupported Encoding", uee);
        }
        return body;
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }
}
