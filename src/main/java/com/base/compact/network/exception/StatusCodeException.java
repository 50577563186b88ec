/*
 * IOException for a bad status result: the message joins the code and status line, and
 * getStatusCode returns the numeric code on its own.
 */
package com.base.compact.network.exception;

import androidx.annotation.Keep;

import java.io.IOException;

@Keep
public class StatusCodeException extends IOException {
    private int mStatusCode;

    public StatusCodeException(int statusCode, String statusLine) {
        super("status error: " + statusCode + ": " + statusLine);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
