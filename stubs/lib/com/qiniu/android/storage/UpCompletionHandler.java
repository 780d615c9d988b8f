/*
 * Stand-in for the Qiniu cloud storage SDK's upload callback, part of a replacement for that SDK that
 * uploads to the stand-in server.
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Called on the main thread when an upload ends; response is the server's JSON, null on failure. */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
