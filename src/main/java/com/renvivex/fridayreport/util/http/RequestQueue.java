/*
 * Runs each added Request on one worker thread. perform opens the connection, writes any body,
 * passes 2xx replies to the request's parser, and then delivers either the parsed result or its
 * error to the request. Non-2xx statuses, IOExceptions and parse errors go to deliverError, and
 * the finally block disconnects any connection that was opened.
 */
package com.renvivex.fridayreport.util.http;

import com.renvivex.fridayreport.util.http.request.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Performs requests one at a time, in the order added, on a background thread over
 * HttpURLConnection. Listeners are called on that thread.
 */
public class RequestQueue {
    private static final int TIMEOUT_MS = 10000;

    /**
     * The single worker thread keeps requests serial and in the order they were added; this class
     * never shuts it down.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public <T> void add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private static <T> void perform(Request<T> request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Any method value other than POST, including an unknown one, is sent as GET.
            conn.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            byte[] body = request.getBody();
            // Output and Content-Type are set only when the request supplies a body, so a bodiless
            // GET writes nothing.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request and reads the status; for example a 304 or 404
            // falls outside 200 to 299 and becomes an IOException naming the status and URL, and
            // the body is never read.
            int status = conn.getResponseCode();
            if (status < 200 || status > 299) {
                request.deliverError(new IOException("HTTP " + status + " from " + request.getUrl()));
                return;
            }
            // Keys are case-insensitive, so a parser finds the same value under "Content-Type" or
            // "content-type". Only the first value of a repeated header is kept, and the status
            // line, whose key is null, is skipped.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // The whole body is read into memory before the request parses it.
            Response<T> response = request.parseNetworkResponse(new NetworkResponse(readAll(conn.getInputStream()), headers));
            if (response.isSuccess()) {
                request.deliverResponse(response.result);
            } else {
                request.deliverError(response.error);
            }
        } catch (IOException e) {
            request.deliverError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, then closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
