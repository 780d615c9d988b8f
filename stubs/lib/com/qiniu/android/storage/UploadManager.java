/*
 * Stand-in for the Qiniu cloud storage SDK's upload manager: the served SDK hard-codes public
 * addresses that no run here may reach, so this one sends the bytes to the stand-in server.
 */
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Uploads on a background thread with
 * {@code POST http://upload.school-portal.example/upload?key=<key>[&<x:name>=<value>...]}, header
 * {@code Authorization: UpToken <token>} and the raw bytes as body. The server answers 200 with
 * {"key":..,"hash":..} (plus the x: variables) or an error status with {"error":..}; the handler
 * gets the outcome on the main thread.
 */
public final class UploadManager {

    static final String UPLOAD_URL = "http://upload.school-portal.example/upload";

    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                String error = null;
                JSONObject response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl(key, opts.params)).openConnection();
                    try {
                        // The body is the raw bytes with the token in an Authorization header,
                        // whereas the Qiniu SDK's form upload posts a multipart form to Qiniu's
                        // own hosts with the token, key and x: variables as form fields.
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(30000);
                        conn.setRequestProperty("Authorization", "UpToken " + token);
                        conn.setRequestProperty("Content-Type",
                                opts.mimeType != null ? opts.mimeType : "application/octet-stream");
                        OutputStream out = conn.getOutputStream();
                        out.write(data);
                        out.close();
                        status = conn.getResponseCode();
                        String body = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                        if (status == 200) {
                            response = new JSONObject(body);
                        } else {
                            error = body.length() == 0 ? "HTTP " + status
                                    : new JSONObject(body).optString("error", body);
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    status = -1;
                    error = String.valueOf(e.getMessage());
                    response = null;
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, info, result);
                    }
                });
            }
        }, "upload " + key).start();
    }

    private static String uploadUrl(String key, Map<String, String> params) throws IOException {
        StringBuilder url = new StringBuilder(UPLOAD_URL).append("?key=");
        url.append(key == null ? "" : URLEncoder.encode(key, "UTF-8"));
        for (Map.Entry<String, String> p : params.entrySet()) {
            url.append('&').append(URLEncoder.encode(p.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return url.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
