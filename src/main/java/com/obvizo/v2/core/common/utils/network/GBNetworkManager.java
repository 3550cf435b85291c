/*
 * Performs the app's HTTP requests over HttpURLConnection through one shared instance. GET and the
 * form and JSON POSTs go through execute: it first asks GBTestingManager for an injected result.
 * Then open sets the method, timeouts, redirects and headers and records the connection by URL,
 * and readResult wraps the code, headers and body stream in an HttpResult. Any exception gives
 * code -1. The multipart upload calls open and readResult directly, so it bypasses both testing
 * hooks. mConnections may be touched from several threads and is guarded by its own lock.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.testing.GBTestingManager;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * HTTP client of the app (HttpURLConnection). Every request returns an {@link HttpResult}; a
 * request that gets no answer gives code -1. The connection stays open until its body is read and
 * {@link #disconnectHTTPConnection(String)} is called (it cancels the last request to that URL).
 */
public class GBNetworkManager {

    private static final String TAG = "GBNetworkManager";
    /**
     * In milliseconds; used for both the connect and read timeouts whenever the caller passes 0 or
     * less, such as the -1 of the short overloads.
     */
    private static final int DEFAULT_TIMEOUT = 30000;
    private static GBNetworkManager sInstance;

    /**
     * Keyed by URL, so a second request to the same URL replaces the first, and disconnect reaches
     * only the latest. Only disconnectHTTPConnection removes entries.
     */
    private final Map<String, HttpURLConnection> mConnections = new HashMap<>();

    /**
     * Created lazily under the class lock, so concurrent first calls still share a single
     * instance.
     */
    public static synchronized GBNetworkManager instance() {
        if (sInstance == null) {
            sInstance = new GBNetworkManager();
        }
        return sInstance;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) GBApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network, the result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean hasNetwork() {
        return isNetworkAvailable();
    }

    public HttpResult get(String url, Map<String, String> params) {
        return get(url, params, null, -1);
    }

    public HttpResult get(String url, Map<String, String> params, Map<String, String> headers, int timeout) {
        String query = encodeParams(params);
        // Example: url "a?x=1" with params {y: "2"} gives "a?x=1&y=2"; null or empty params leave
        // the url as it is.
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        return execute(fullUrl, "GET", headers, timeout, true, null, null);
    }

    public HttpResult post(String url, Map<String, String> params, int timeout, boolean followRedirects) {
        // Null params send an empty form body.
        return execute(url, "POST", null, timeout, followRedirects,
                "application/x-www-form-urlencoded; charset=UTF-8", encodeParams(params).getBytes(StandardCharsets.UTF_8));
    }

    public HttpResult post(String url, Map<String, String> params, Map<String, String> headers, int timeout) {
        return execute(url, "POST", headers, timeout, true,
                "application/x-www-form-urlencoded; charset=UTF-8", encodeParams(params).getBytes(StandardCharsets.UTF_8));
    }

    public HttpResult postWithJson(String url, JSONObject json) {
        // A null json sends "{}".
        return execute(url, "POST", null, -1, true, "application/json; charset=UTF-8",
                (json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Multipart form upload: the params as text parts, then the file under fileField. With
     * chunked, the body is streamed in chunks instead of being sized first (large videos).
     */
    public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, Map<String, String> headers, int timeout,
                                             String fileField, GBFileToUpload file, boolean chunked) {
        // A random boundary, "----GB" followed by 32 hex digits, is very unlikely to occur inside
        // a part's content.
        String boundary = "----GB" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection connection = null;
        try {
            connection = open(url, "POST", headers, timeout, true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Chunks of 64 KiB.
            if (chunked) connection.setChunkedStreamingMode(64 * 1024);
            try (OutputStream out = connection.getOutputStream()) {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
                // uniqueFileName wins over the display name, and the type falls back to
                // application/octet-stream.
                String name = file.getUniqueFileName() != null ? file.getUniqueFileName() : file.getFileName();
                String type = file.getContentType() != null ? file.getContentType() : "application/octet-stream";
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                        + name + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                long sent = 0;
                try (InputStream in = file.openStream()) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    // When the file cannot be opened, the stream is null and the file part goes
                    // out empty.
                    while (in != null && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        // The listener gets the running total on the uploading thread: after two
                        // full reads it receives 16384, then 32768.
                        if (file.getListener() != null) file.getListener().invoke(sent);
                    }
                }
                // The CRLF ends the file content, and the trailing "--" marks the last boundary.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The output stream is already closed here, which completes the body before the
            // response code is read.
            return readResult(url, connection);
        } catch (Exception e) {
            GBLog.e(TAG, "Upload to " + url + " failed", e);
            // On failure the result has no headers and no stream, and the connection stays
            // recorded in mConnections.
            return new HttpResult(url, -1, null, null);
        }
    }

    public void disconnectHTTPConnection(String url) {
        HttpURLConnection connection;
        synchronized (mConnections) {
            // The entry is removed under the lock, but disconnect runs outside it, so other
            // threads opening connections do not wait on it.
            connection = mConnections.remove(url);
        }
        if (connection != null) connection.disconnect();
    }

    private HttpResult execute(String url, String method, Map<String, String> headers, int timeout, boolean followRedirects,
                               String contentType, byte[] body) {
        // An injected result returns at once: no connection is opened and onNetworkRequestResponse
        // is not called.
        HttpResult injected = GBTestingManager.INSTANCE.onNetworkRequestExecutedHTTPResultInterceptor(url);
        if (injected != null) return injected;
        HttpResult result;
        try {
            HttpURLConnection connection = open(url, method, headers, timeout, followRedirects);
            // GET passes a null body, so no output and no Content-Type are set.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            result = readResult(url, connection);
        } catch (Exception e) {
            GBLog.e(TAG, method + " " + url + " failed", e);
            result = new HttpResult(url, -1, null, null);
        }
        // Both real and -1 results go through the testing hook.
        return testingResponse(result);
    }

    /** Tells GBTestingManager (test builds) that the request counted by execute got its response. */
    private static HttpResult testingResponse(HttpResult result) {
        GBTestingManager.INSTANCE.onNetworkRequestResponse(result);
        return result;
    }

    private HttpURLConnection open(String url, String method, Map<String, String> headers, int timeout, boolean followRedirects) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        int t = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        connection.setConnectTimeout(t);
        connection.setReadTimeout(t);
        // With false, a 3xx answer reaches the caller as is.
        connection.setInstanceFollowRedirects(followRedirects);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        synchronized (mConnections) {
            // Recorded before any byte is sent, so disconnectHTTPConnection can cancel a request
            // still in progress.
            mConnections.put(url, connection);
        }
        return connection;
    }

    private HttpResult readResult(String url, HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        GBLog.d(TAG, connection.getRequestMethod() + " " + url + " -> " + code);
        return new HttpResult(url, code, connection.getHeaderFields(), stream != null ? stream : new ByteArrayInputStream(new byte[0]));
    }

    private static String encodeParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Null params encode to "".
        if (params == null) return "";
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined by '&' in the map's iteration order; e.g. {q: "a b", n: null}
                // gives "q=a+b&n=".
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // The pairs encoded before the failure are still returned.
            GBLog.e(TAG, "UTF-8 missing", e);
        }
        return sb.toString();
    }
}
