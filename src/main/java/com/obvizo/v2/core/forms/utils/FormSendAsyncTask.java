/*
 * Sends a form off the main thread. doInBackground uploads the files one at a time, collects the
 * object name each upload returns, and posts the answers with those names only if every upload
 * succeeded. The headers map is shared by these calls, so a session cookie from an upload goes
 * with the later uploads and the final post. onPostExecute then reports the outcome on the main
 * thread.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a form: each picked file is first uploaded as multipart to apiv3/uploadFile, then the answers
 * (the JSON object given to execute) and the uploaded object names by field id are posted to
 * apiv3/sendForm/{sectionId} with the upload's session cookie. The listener gets whether the server
 * answered stat "ok", and the server's error text otherwise.
 */
public class FormSendAsyncTask extends AsyncTask<String, Void, FormSendAsyncTask.SendResult> {

    private static final String TAG = FormSendAsyncTask.class.getSimpleName();

    public interface OnSendFormListener {
        void onSendFormFinished(boolean successful, String message);
    }

    static final class SendResult {
        final boolean successful;
        final String message;

        SendResult(boolean successful, String message) {
            this.successful = successful;
            this.message = message;
        }
    }

    private final Context mContext;
    private final String mSectionId;
    /**
     * Maps each field id to its picked file; when this is null or empty, the post goes out with an
     * empty files object.
     */
    private final Map<String, GBFileToUpload> mFiles;
    private final OnSendFormListener mListener;

    public FormSendAsyncTask(Context context, String sectionId, Map<String, GBFileToUpload> files, OnSendFormListener listener) {
        mContext = context;
        mSectionId = sectionId;
        mFiles = files;
        mListener = listener;
    }

    @Override
    protected SendResult doInBackground(String... data) {
        try {
            Map<String, String> headers = new HashMap<>();
            JSONObject objectNames = new JSONObject();
            if (mFiles != null) {
                for (Map.Entry<String, GBFileToUpload> file : mFiles.entrySet()) {
                    String objectName = upload(file.getValue(), headers);
                    if (objectName == null) {
                        // One failed upload stops the whole send: no answers are posted, and files
                        // already uploaded are not reported.
                        return new SendResult(false, "upload failed");
                    }
                    objectNames.put(file.getKey(), objectName);
                }
            }
            Map<String, String> params = new HashMap<>();
            // A missing or null argument to execute is sent as an empty JSON object.
            params.put("data", data.length > 0 && data[0] != null ? data[0] : "{}");
            params.put("files", objectNames.toString());
            params.put("platform", "android");
            HttpResult result = GBNetworkManager.instance().post(
                    GBApplication.getAppBaseUrl() + "/apiv3/sendForm/" + mSectionId, params, headers, -1);
            JSONObject json = result.getJsonBody();
            // Success needs a 2XX code and stat "ok". optString gives "" for a missing error, so
            // the message can be empty even on failure.
            return new SendResult(result.is2XX() && "ok".equals(json.optString("stat")), json.optString("error"));
        } catch (JSONException e) {
            GBLog.e(TAG, "Impossible to send form of section " + mSectionId, e);
            // A JSON failure reports an empty message.
            return new SendResult(false, "");
        }
    }

    /** Uploads one file; keeps the session cookie in headers for the next requests. */
    private String upload(GBFileToUpload file, Map<String, String> headers) {
        Map<String, String> params = new HashMap<>();
        // A file with no name is sent as "file", and no MIME type is guessed for it.
        params.put("filename", file.getFileName() != null ? file.getFileName() : "file");
        params.put("type", "form");
        // The type is guessed from the extension alone, so "photo.jpg" gives "image/jpeg". An
        // unknown extension gives null, and then neither the parameter nor the file's content type
        // is set.
        String mimeType = file.getFileName() != null ? URLConnection.guessContentTypeFromName(file.getFileName()) : null;
        if (mimeType != null) {
            params.put("mimeType", mimeType);
            file.setContentType(mimeType);
        }
        HttpResult result = GBNetworkManager.instance().postWithGBFileToUpload(
                GBApplication.getAppBaseUrl() + "/apiv3/uploadFile", params, headers, 60000, "file", file, true);
        JSONObject json = result.getJsonBody();
        // The reply must be 2XX, say stat "ok" and carry a "file" object; that object's
        // object_name is the result.
        if (!result.is2XX() || !"ok".equals(json.optString("stat")) || json.optJSONObject("file") == null) {
            GBLog.w(TAG, "Upload of " + file.getFileName() + " refused: " + result.getHTTPCode());
            return null;
        }
        List<String> cookie = result.getHeader("Set-Cookie");
        if (cookie != null && !cookie.isEmpty()) {
            // Only the name=value part of the first Set-Cookie is kept, so "sid=abc; Path=/"
            // becomes "sid=abc". Each upload that returns a cookie replaces the one held before.
            headers.put("Cookie", cookie.get(0).split(";")[0]);
        }
        return json.optJSONObject("file").optString("object_name");
    }

    @Override
    protected void onPostExecute(SendResult result) {
        // A destroyed activity gets no callback, while a Context that is not an Activity always
        // gets one.
        if (mContext instanceof Activity && ((Activity) mContext).isDestroyed()) {
            GBLog.w(TAG, "Form of section " + mSectionId + " sent after its screen closed");
            return;
        }
        mListener.onSendFormFinished(result.successful, result.message);
    }
}
