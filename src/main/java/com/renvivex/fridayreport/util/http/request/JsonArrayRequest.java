/*
 * Fetches a JSON array over HTTP. The request has no body, and parseNetworkResponse turns the raw
 * response bytes into a JSONArray with cache metadata, or into a ParseError response when decoding
 * fails.
 */
package com.renvivex.fridayreport.util.http.request;

import com.renvivex.fridayreport.util.http.HttpHeaderParser;
import com.renvivex.fridayreport.util.http.NetworkResponse;
import com.renvivex.fridayreport.util.http.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

import error.ParseError;

public class JsonArrayRequest extends JsonRequest<JSONArray> {

    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Method code 0 with a null body string, so JsonRequest.getBody returns null and nothing
        // is sent.
        super(0, url, null, listener, errorListener);
    }

    @Override
    public Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString =
                    new String(response.getData(),
                            HttpHeaderParser.parseCharset(response.getHeaders()));
            // The JSONArray constructor throws JSONException for malformed text or text that is
            // not an array, which the second catch handles.
            return Response.success(new JSONArray(jsonString),HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

}
