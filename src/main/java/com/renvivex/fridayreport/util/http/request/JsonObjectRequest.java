/*
 * Sends an optional JSONObject body and parses the HTTP response as a JSONObject. The body is
 * serialized once in the constructor and handed to JsonRequest, which encodes it as UTF-8 in
 * getBody.
 */
package com.renvivex.fridayreport.util.http.request;

import com.renvivex.fridayreport.util.http.HttpHeaderParser;
import com.renvivex.fridayreport.util.http.NetworkResponse;
import com.renvivex.fridayreport.util.http.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import error.ParseError;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null jsonRequest gives a null body string, so no bytes are sent.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    public JsonObjectRequest(String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // method 0 when there is no body, 1 otherwise
        this(jsonRequest == null ? 0 : 1, url, jsonRequest,
                listener, errorListener);
    }

    @Override
    public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.getData(),
                            HttpHeaderParser.parseCharset(response.getHeaders()));
            // The charset comes from the response headers. An unknown charset, or text that is not
            // a JSON object, becomes a ParseError response instead of an exception escaping to the
            // caller.
            return Response.success(new JSONObject(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
