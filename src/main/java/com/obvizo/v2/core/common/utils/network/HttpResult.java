package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Outcome of one HTTP request: status code, response headers and the body stream
 * (the error stream for a non-2XX answer). A code of -1 means no answer was received.
 */
public class HttpResult {

    private static final String TAG = "HttpResult";

    private final String requestUrl;
    private final int httpCode;
    private final Map<String, List<String>> headers;
    private InputStream downloadStream;
    private String body;

    public HttpResult(String requestUrl, int httpCode, Map<String, List<String>> headers, InputStream downloadStream) {
        this.requestUrl = requestUrl;
        this.httpCode = httpCode;
        this.headers = headers;
        this.downloadStream = downloadStream;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getHTTPCode() {
        return httpCode;
    }

    public boolean is2XX() {
        return httpCode >= 200 && httpCode < 300;
    }

    public boolean is404() {
        return httpCode == 404;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * Values of a response header, the name compared without case; null when absent.
     */
    public List<String> getHeader(String name) {
        if (headers == null || name == null) return null;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) return entry.getValue();
        }
        return null;
    }

    public InputStream getDownloadStream() {
        return downloadStream;
    }

    public void setDownloadStream(InputStream downloadStream) {
        this.downloadStream = downloadStream;
    }

    /**
     * The body as text. The first call reads the stream and replaces it by a copy, so the stream
     * can still be read afterwards.
     */
    public String getBody() {
        if (body == null && downloadStream != null) {
            try (InputStream in = downloadStream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                byte[] bytes = out.toByteArray();
                body = new String(bytes, StandardCharsets.UTF_8);
                downloadStream = new ByteArrayInputStream(bytes);
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to read body of " + requestUrl, e);
            }
        }
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * The body parsed as a JSON object; an empty object when it is not JSON.
     */
    public JSONObject getJsonBody() {
        String text = getBody();
        try {
            return new JSONObject(text == null ? "" : text);
        } catch (Exception e) {
            GBLog.w(TAG, "Body of " + requestUrl + " is not a JSON object");
            return new JSONObject();
        }
    }
}
