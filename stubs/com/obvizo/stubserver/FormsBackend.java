package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the app builder's form answers endpoint (https://api.appbuilder.example/apiv3/sendForm/{sectionId}),
 * called by FormSendAsyncTask: a POST carries "data" (the answers as one JSON object) and "files" (a JSON
 * object of field id to the object name uploadFile returned, which must come from the caller's session).
 * Answers are stored per section and read back with GET.
 */
final class FormsBackend {

    private static final String SESSION_COOKIE = "stubsession";

    private final AppApiBackend uploads;
    private final Map<String, List<JSONObject>> answers = new HashMap<>();

    FormsBackend(AppApiBackend uploads) {
        this.uploads = uploads;
    }

    void register(StubServer server) {
        server.route(StubServer.HOST_APP, "*", "/apiv3/sendForm/([^/]+)/?", this::sendForm);
    }

    private synchronized Reply sendForm(Request request) throws JSONException {
        String sectionId = request.group(1);
        if (request.method.equals("GET")) {
            return Reply.json(200, new JSONObject().put("stat", "ok")
                    .put("answers", new JSONArray(answers.getOrDefault(sectionId, new ArrayList<>()))));
        }
        JSONObject data;
        JSONObject files;
        try {
            data = new JSONObject(request.param("data") == null ? "" : request.param("data"));
            files = new JSONObject(request.param("files") == null ? "{}" : request.param("files"));
        } catch (JSONException e) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "data is not a JSON object"));
        }
        if (data.length() == 0 && files.length() == 0) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "empty form"));
        }
        for (String fieldId : files.keySet()) {
            if (!uploads.isUploadOf(files.getString(fieldId), request.cookie(SESSION_COOKIE))) {
                return Reply.json(403, new JSONObject().put("stat", "error").put("error", "unknown file or other session"));
            }
        }
        JSONObject entry = new JSONObject().put("id", UUID.randomUUID().toString()).put("data", data)
                .put("files", files).put("platform", request.param("platform"));
        answers.computeIfAbsent(sectionId, key -> new ArrayList<>()).add(entry);
        return Reply.json(200, new JSONObject().put("stat", "ok").put("answer", entry));
    }
}
