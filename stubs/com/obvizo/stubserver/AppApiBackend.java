package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;
import com.obvizo.stubserver.StubServer.Upload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Stands in for the app builder's apiv3 (https://api.appbuilder.example/apiv3/...) and the push API
 * (https://api.push-settings.example/pushapi/...): getPublishedFiles answers PluginFilesManager's text
 * format (url line, base64 line, dash line) for files this server serves; uploadFile stores a multipart
 * file under a session cookie and submitItem/{sectionId} stores an entry, whose file must come from the
 * same session (SubmitContentManager); both can be read back with GET. newsletter/savemail records
 * emails; subscribeAutoPush records push topics per device token and getAutoPushSettings lists the push
 * switches of the settings document's sections with subsections (the section, then each subsection),
 * on for the topics the token follows. getPushs is a device's push history: the pushes sent
 * (stubs/data/push/pushs.json, each to a topic, "" to every device) that reached the token, newest
 * first, {@link #PUSHS_PAGE} a page.
 */
final class AppApiBackend {

    private static final String SESSION_COOKIE = "stubsession";
    private static final String SEPARATOR = "----------------";
    static final int PUSHS_PAGE = 20;

    private final StubServer server;
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, String> uploadSessions = new HashMap<>();
    private final Map<String, List<JSONObject>> submissions = new LinkedHashMap<>();
    private final TreeSet<String> newsletterEmails = new TreeSet<>();
    private final Map<String, TreeSet<String>> pushTopics = new HashMap<>();

    AppApiBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        String host = StubServer.HOST_APP;
        server.route(host, "POST", "/apiv3/getPublishedFiles/?", this::publishedFiles);
        server.route(host, "POST", "/apiv3/uploadFile/?", this::uploadFile);
        server.route(host, "GET", "/apiv3/uploads/([\\w.-]+)", this::uploadedFile);
        server.route(host, "*", "/apiv3/submitItem/([^/]+)/?", this::submitItem);
        server.route(host, "GET", "/apiv3/newsletter/savemail/?", this::saveMail);
        server.route(StubServer.HOST_PUSH, "*", "/pushapi/subscribeAutoPush/?", this::subscribeAutoPush);
        server.route(StubServer.HOST_PUSH, "GET", "/pushapi/getAutoPushSettings/?", this::autoPushSettings);
        server.route(StubServer.HOST_PUSH, "GET", "/pushapi/getPushs/?", this::pushs);
    }

    private Reply publishedFiles(Request request) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String value : request.params("files[]")) {
            // the app joins several urls into one value with "&files[]=" (getParamsForPublishedFiles)
            for (String url : value.split("&files\\[\\]=")) {
                Reply file = url.isEmpty() ? null : server.get(url);
                if (file != null) {
                    text.append(url).append('\n').append(Base64.getEncoder().encodeToString(file.body)).append('\n')
                            .append(SEPARATOR).append('\n');
                }
            }
        }
        return Reply.text(200, text.toString());
    }

    private synchronized Reply uploadFile(Request request) throws JSONException {
        Upload upload = request.files.get("file");
        if (upload == null) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "no file part named \"file\""));
        }
        String session = request.cookie(SESSION_COOKIE);
        if (session == null || session.isEmpty()) {
            session = UUID.randomUUID().toString();
        }
        String fileName = request.param("filename") != null ? request.param("filename") : upload.fileName;
        String objectName = UUID.randomUUID() + "-" + fileName.replaceAll("[^\\w.-]", "_");
        String type = request.param("mimeType") != null ? request.param("mimeType") : upload.contentType;
        uploads.put(objectName, new Upload(fileName, type, upload.content));
        uploadSessions.put(objectName, session);
        JSONObject file = new JSONObject().put("object_name", objectName).put("type", request.param("type"))
                .put("mimeType", type).put("size", upload.content.length)
                .put("url", "https://" + StubServer.HOST_APP + "/apiv3/uploads/" + objectName);
        return Reply.json(200, new JSONObject().put("stat", "ok").put("file", file))
                .header("Set-Cookie", SESSION_COOKIE + "=" + session + "; path=/");
    }

    private synchronized Reply uploadedFile(Request request) throws JSONException {
        Upload upload = uploads.get(request.group(1));
        return upload == null ? Reply.error(404, "404", "no such upload", "error_not_found")
                : new Reply(200, upload.contentType, upload.content);
    }

    private synchronized Reply submitItem(Request request) throws JSONException {
        String sectionId = request.group(1);
        if (request.method.equals("GET")) {
            return Reply.json(200, new JSONObject().put("stat", "ok")
                    .put("submissions", new JSONArray(submissions.getOrDefault(sectionId, new ArrayList<>()))));
        }
        String text = request.param("submit_text");
        String objectName = request.param("submit_object_name");
        if (objectName != null && !uploadSessions.getOrDefault(objectName, "").equals(request.cookie(SESSION_COOKIE))) {
            return Reply.json(403, new JSONObject().put("stat", "error").put("error", "unknown file or other session"));
        }
        if (objectName == null && (text == null || text.isBlank())) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "nothing to submit"));
        }
        JSONObject entry = new JSONObject().put("id", UUID.randomUUID().toString()).put("section_id", sectionId)
                .put("text", text).put("user", request.param("submit_user")).put("item", request.param("submit_item"))
                .put("platform", request.param("platform"));
        if (objectName != null) {
            entry.put("object_name", objectName).put("url", "https://" + StubServer.HOST_APP + "/apiv3/uploads/" + objectName);
        }
        submissions.computeIfAbsent(sectionId, key -> new ArrayList<>()).add(entry);
        return Reply.json(200, new JSONObject().put("stat", "ok").put("submission", entry));
    }

    /** True when the upload exists and was made under this session cookie (FormsBackend's file answers). */
    synchronized boolean isUploadOf(String objectName, String session) {
        return uploads.containsKey(objectName) && uploadSessions.get(objectName).equals(session);
    }

    private synchronized Reply saveMail(Request request) throws JSONException {
        String email = request.param("email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.json(200, new JSONObject().put("stat", "error").put("error", "invalid email"));
        }
        boolean added = newsletterEmails.add(email.trim().toLowerCase());
        return Reply.json(200, new JSONObject().put("stat", "ok").put("alreadyRegistered", added ? "0" : "1"));
    }

    private synchronized Reply subscribeAutoPush(Request request) throws JSONException {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "no device token"));
        }
        TreeSet<String> topics = pushTopics.computeIfAbsent(token, key -> new TreeSet<>());
        JSONArray subscribe = new JSONArray(request.param("subscribe_ids") == null ? "[]" : request.param("subscribe_ids"));
        JSONArray unsubscribe = new JSONArray(request.param("unsubscribe_ids") == null ? "[]" : request.param("unsubscribe_ids"));
        for (int i = 0; i < subscribe.length(); i++) {
            topics.add(subscribe.getString(i));
        }
        for (int i = 0; i < unsubscribe.length(); i++) {
            topics.remove(unsubscribe.getString(i));
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("token", token).put("subscribed", new JSONArray(topics)));
    }

    private synchronized Reply autoPushSettings(Request request) throws Exception {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "no device token"));
        }
        TreeSet<String> topics = pushTopics.getOrDefault(token, new TreeSet<>());
        JSONObject sections = new JSONObject(new String(Files.readAllBytes(server.settingsFile().toPath()), StandardCharsets.UTF_8))
                .getJSONObject("gbsettings").getJSONObject("sections");
        JSONObject settings = new JSONObject();
        for (Iterator<String> ids = sections.keys(); ids.hasNext(); ) {
            String sectionId = ids.next();
            JSONArray subsections = sections.getJSONObject(sectionId).optJSONArray("subsections");
            if (subsections == null) {
                continue;
            }
            JSONArray switches = new JSONArray().put(new JSONObject().put("id", sectionId).put("subSectionIndex", -1)
                    .put("enabled", topics.contains(sectionId)));
            for (int i = 0; i < subsections.length(); i++) {
                String id = sectionId + "_" + i;
                switches.put(new JSONObject().put("id", id).put("subSectionIndex", i)
                        .put("subsectionTitle", subsections.getJSONObject(i).optString("title")).put("enabled", topics.contains(id)));
            }
            settings.put(sectionId, switches);
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("settings", settings));
    }

    private synchronized Reply pushs(Request request) throws Exception {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "no device token"));
        }
        int page;
        try {
            page = Integer.parseInt(request.param("page") == null ? "1" : request.param("page"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "bad page"));
        }
        TreeSet<String> topics = pushTopics.getOrDefault(token, new TreeSet<>());
        JSONArray sent = new JSONObject(new String(Files.readAllBytes(new java.io.File(server.dataDir, "push/pushs.json").toPath()),
                StandardCharsets.UTF_8)).getJSONArray("pushs");
        List<JSONObject> received = new ArrayList<>();
        for (int i = 0; i < sent.length(); i++) {
            JSONObject push = new JSONObject(sent.getJSONObject(i).toString());
            String topic = (String) push.remove("topic");
            if (topic == null || topic.isEmpty() || topics.contains(topic)) {
                received.add(push);
            }
        }
        received.sort((a, b) -> Long.compare(b.optLong("date"), a.optLong("date")));
        int from = Math.min((page - 1) * PUSHS_PAGE, received.size());
        int to = Math.min(from + PUSHS_PAGE, received.size());
        return Reply.json(200, new JSONObject().put("stat", "ok").put("pushs", new JSONArray(received.subList(from, to)))
                .put("nextPage", to < received.size() ? page + 1 : -1));
    }

    synchronized List<String> pushTopics(String deviceToken) {
        return new ArrayList<>(pushTopics.getOrDefault(deviceToken, new TreeSet<>()));
    }
}
