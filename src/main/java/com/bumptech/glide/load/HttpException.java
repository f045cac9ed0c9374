/*
 * An IOException that carries an HTTP status code. Every constructor chains into the
 * three-argument one, which alone stores the code, and callers that give only a message get
 * UNKNOWN_STATUS_CODE.
 */
package com.bumptech.glide.load;

import androidx.annotation.Nullable;

import java.io.IOException;

public final class HttpException extends IOException {
    public static final int UNKNOWN_STATUS_CODE = -1;
    private static final long serialVersionUID = 1L;
    private final int statusCode;

    public HttpException(int statusCode) {
        // Builds the message from the code with no cause, e.g. 404 gives "Http request failed with
        // status code: 404".
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public HttpException(String message) {
        // A message alone means the status is unknown.
        this(message, UNKNOWN_STATUS_CODE);
    }

    public HttpException(String message, int statusCode) {
        this(message, statusCode, null);
    }

    public HttpException(String message, int statusCode, @Nullable Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
