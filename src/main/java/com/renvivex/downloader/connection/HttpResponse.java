package com.renvivex.downloader.connection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * An open HTTP exchange; the body is read from getInputStream().
 */
public class HttpResponse {
    private final HttpURLConnection connection;

    HttpResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    /**
     * -1 when the server sent no length.
     */
    public int getContentLength() {
        return connection.getContentLength();
    }

    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }
}
