/*
 * Stand-in for the Qiniu cloud storage SDK's upload result, part of a replacement for that SDK: the
 * served SDK reaches fixed public addresses, and uploads here go to the stand-in server instead.
 */
package com.qiniu.android.http;

/**
 * Outcome of one upload: the HTTP status (-1 when the server could not be reached) and the error
 * message, null on success.
 */
public final class ResponseInfo {

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200;
    }
}
