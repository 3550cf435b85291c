package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the push API's history (https://api.push-settings.example/pushapi/getPushs/): the
 * pushes the app sent (stubs/data/push/pushs.json, then those sent while the server runs,
 * StubServer.sendPush), newest first, PAGE_SIZE a page; "nextPage" is -1 on the last page. A push
 * opens a section ("sectionId"), an item of it ("itemId") or a URL ("url").
 */
final class PushHistoryBackend {

    static final int PAGE_SIZE = 10;

    private final StubServer server;
    private List<JSONObject> sent;
    private int lastId;

    PushHistoryBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        server.route(StubServer.HOST_PUSH, "GET", "/pushapi/getPushs/?", this::pushs);
    }

    private synchronized Reply pushs(Request request) throws Exception {
        if (request.param("webzine_id") == null) {
            return Reply.json(400, new JSONObject().put("stat", "error").put("error", "no webzine id"));
        }
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        List<JSONObject> all = history();
        int from = (page - 1) * PAGE_SIZE;
        JSONArray pushs = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, all.size()); i++) {
            pushs.put(all.get(i));
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("pushs", pushs)
                .put("nextPage", from + PAGE_SIZE < all.size() ? page + 1 : -1));
    }

    /** Sends a push now: it heads the history. */
    synchronized void send(String message, String sectionId, String itemId, String url) throws Exception {
        JSONObject push = new JSONObject().put("id", String.valueOf(++lastId)).put("message", message)
                .put("date", System.currentTimeMillis() / 1000);
        if (sectionId != null) push.put("sectionId", sectionId);
        if (itemId != null) push.put("itemId", itemId);
        if (url != null) push.put("url", url);
        history().add(0, push);
    }

    private List<JSONObject> history() throws Exception {
        if (sent == null) {
            File file = new File(server.dataDir, "push/pushs.json");
            JSONArray array = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("pushs");
            sent = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                sent.add(array.getJSONObject(i));
                lastId = Math.max(lastId, Integer.parseInt(array.getJSONObject(i).getString("id")));
            }
        }
        return sent;
    }
}
