/*
 * Stand-in for the Qiniu cloud storage SDK's upload options, part of a replacement for that SDK that
 * uploads to the stand-in server.
 */
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Options of one upload: the custom variables ("x:name" to value), sent along with the upload and
 * echoed by the server in its answer, and the MIME type of the body. Crc checking, progress and
 * cancellation are not supported; the app passes false and null for them.
 */
public final class UploadOptions {

    final Map<String, String> params;
    final String mimeType;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         Object progressHandler, Object cancellationSignal) {
        this.params = params == null ? new HashMap<String, String>() : params;
        this.mimeType = mimeType;
    }
}
