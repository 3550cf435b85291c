/*
 * Rereads content/users.json from the server's data directory on each request, so edits show in
 * the next search. Members are tested on keywords, then arrayFields, then groups; a failed test
 * skips later ones. A digits-only field value must equal the attribute; any other need only be
 * contained, ignoring case.
 */
package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Stands in for the members search at https://api.appbuilder.example/front/search/users/ (the
 * members section's searchurl, DataManager.searchUsers): the members of
 * stubs/data/content/users.json whose name or texts hold every word of "keywords", and whose
 * attributes match "filters" ({"arrayFields": [{"id", "value"}], "groups": [...]}: a text value
 * is contained, a choice value is equal). Answers {"stat":"ok","items":[…]}.
 */
final class UsersSearchBackend {

    private final StubServer server;

    UsersSearchBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        server.route(StubServer.HOST_APP, "GET", "/front/search/users/?", this::search);
    }

    private Reply search(Request request) throws Exception {
        File file = new File(server.dataDir, "content/users.json");
        JSONArray all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("items");
        String keywords = request.param("keywords") == null ? "" : request.param("keywords").toLowerCase(Locale.ROOT).trim();
        JSONObject filters = new JSONObject(request.param("filters") == null || request.param("filters").isEmpty() ? "{}" : request.param("filters"));
        JSONArray fields = filters.optJSONArray("arrayFields");
        JSONArray groups = filters.optJSONArray("groups");
        JSONArray items = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject user = all.getJSONObject(i);
            String text = (user.optString("title") + " " + user.optString("summary") + " " + user.optString("content") + " "
                    + user.optString("location")).toLowerCase(Locale.ROOT);
            boolean match = true;
            for (String word : keywords.split("\\s+")) {
                if (!word.isEmpty() && !text.contains(word)) {
                    match = false;
                }
            }
            JSONObject attributes = user.optJSONObject("attributes") == null ? new JSONObject() : user.optJSONObject("attributes");
            for (int f = 0; match && fields != null && f < fields.length(); f++) {
                JSONObject field = fields.getJSONObject(f);
                String wanted = field.optString("value", "").toLowerCase(Locale.ROOT);
                String value = attributes.optString(field.optString("id"), "").toLowerCase(Locale.ROOT);
                match = wanted.matches("\\d+") ? value.equals(wanted) : value.contains(wanted);
            }
            if (match && groups != null && groups.length() > 0) {
                JSONArray categories = user.optJSONArray("categories");
                boolean inGroup = false;
                for (int g = 0; g < groups.length(); g++) {
                    for (int c = 0; categories != null && c < categories.length(); c++) {
                        inGroup |= groups.optString(g).equalsIgnoreCase(categories.optString(c));
                    }
                }
                match = inGroup;
            }
            if (match) {
                items.put(user);
            }
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", items));
    }
}
