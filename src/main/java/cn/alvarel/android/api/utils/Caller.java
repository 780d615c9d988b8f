/*
 * Sends blocking HTTP GET and form-encoded POST requests with Apache HttpClient and returns the
 * response body as a string. Each call builds its own DefaultHttpClient with 60-second connect and
 * read timeouts and shuts its connection manager down in finally. Error statuses and caught
 * exceptions come back as small JSON strings with status and msg fields instead of being thrown,
 * so callers parse one shape either way. An int argument picks extra headers: a value above 1 adds
 * a k12AV version header, and -1 on GET adds the current user's weike token as Authorization.
 */
package cn.alvarel.android.api.utils;

import android.util.Log;

import cn.alvarel.android.K12Application;
import cn.alvarel.android.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * 请求
 */
public class Caller {

    private static final String TAG = "Caller";

    /**
     * Read only in doGet, and only while the cache flag is true; it is set through
     * setRequestCache.
     */
    private static RequestCache requestCache = null;
    private static boolean cache = false;

    /**
     * Defaults to version 2, so a plain GET sends k12AV: v2.
     */
    public static String doGet(String url) {
        return doGet(url, 2);
    }

    /**
     * GET请求
     *
     * @param url
     * @return
     */
    public static String doGet(final String url , int isNotNeedV2) {
        // Stays empty when a 200 response has no entity, so that case returns an empty string.
        String data = "";

        if (cache && requestCache != null) {
            data = requestCache.get(url);
            // A null result means a miss and falls through to the network request.
            if (data != null) {
                return data;
            }
        }
        HttpClient httpClient = null;
        try {
            URI encodedUri = new URI(url);
            HttpGet httpGet = new HttpGet(encodedUri);
            // -1 adds only the Authorization token; 0 and 1 add no header; 3 gives k12AV: v3.
            if (isNotNeedV2 == -1)
                httpGet.addHeader("Authorization", K12Application.getInstance().getUser_2().getWeike_token());
            if (isNotNeedV2 > 1) {
                httpGet.addHeader("k12AV", "v" + isNotNeedV2);
            }
            httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    60000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    data = convertStreamToString(inputStream);
                }
            } else if (status == 404) {
                data = "{\"status\":404,\"msg\":\"404未找到资源错误\"}";
            } else if (status == 500) {
                data = "{\"status\":500,\"msg\":\"500服务器内部错误\"}";
            } else {
                data = "{\"status\":404,\"msg\":\"未知错误\"}";
            }
        } catch (IOException e) {
            Log.w(TAG, "IOException: " + e.getMessage());
            data = "{\"status\":404,\"msg\":\"IO错误\"}";
        } catch (URISyntaxException e) {
            Log.w(TAG, "Exception: " + e.getMessage());
            data = "{\"status\":404,\"msg\":\"URISyntax错误\"}";
        } catch (Exception e) {
            Log.w(TAG, "URISyntaxException");
            data = "{\"status\":404,\"msg\":\"未知错误\"}";
        } finally {
            if (httpClient != null) {
                // The client is created per call, so shutting its connection manager down releases
                // that call's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }
        return data;
    }

    public static String doPost(final String url, ArrayList<NameValuePair> params) {
        // Defaults to 1, which is not above 1, so a plain POST sends no k12AV header.
        return doPost(url, params, 1);
    }

    /**
     * 以post方法向url发送params
     *
     * @param url
     * @param params
     * @return
     */
    public static String doPost(final String url, ArrayList<NameValuePair> params, int isNotNeedV2) {
        String data = "";

        HttpPost httpPost = new HttpPost(url);
        if (isNotNeedV2 > 1) {
            httpPost.addHeader("k12AV", "v" + isNotNeedV2);
        }

        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 60000);
            HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
            // Params are form-encoded as UTF-8 into the request body.
            httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse response = httpClient.execute(httpPost);
            int status = response.getStatusLine().getStatusCode();
            Utils.log(TAG, "post status code: " + status, Log.DEBUG);
            if (status == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream inputStream = entity.getContent();

                data = convertStreamToString(inputStream);
            } else if (status == 404) {
                data = "{\"status\":404,\"msg\":\"404错误\"}";
            } else if (status == 500) {
                data = "{\"status\":500,\"msg\":\"500错误\"}";
            } else {
                data = "{\"status\":404,\"msg\":\"未知错误\"}";
            }
        } catch (UnsupportedEncodingException e) {
            Utils.log(TAG, "UnsupportedEncodingException", Log.WARN);
            data = "{\"status\":404,\"msg\":\"编码错误\"}";
        } catch (ClientProtocolException e) {
            Utils.log(TAG, "ClientProtocolException", Log.WARN);
            data = "{\"status\":404,\"msg\":\"客户端协议错误\"}";
        } catch (IOException e) {
            Utils.log(TAG, "IOException", Log.WARN);
            data = "{\"status\":404,\"msg\":\"500错误\"}";
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return data;
    }

    /**
     * Reads line by line and appends \n after each line, so every line ending becomes \n and the
     * result ends with a newline. Closing the reader also closes the stream, and the reader
     * decodes with the platform default charset.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    public static void setRequestCache(RequestCache cache) {
        Caller.requestCache = cache;
    }
}
