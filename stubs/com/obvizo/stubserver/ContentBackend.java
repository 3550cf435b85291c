package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;
import com.obvizo.stubserver.UsersBackend.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stands in for the app builder's content API at https://api.appbuilder.example: the settings document
 * (/front/settings/, read from src/main/assets/settings.json), each section's content source
 * (/front/content/{kind}/, read from stubs/data/content/{kind}.json), the media files items point at
 * (/media/{file}, from stubs/data/media, which also holds the plugin sections' files at
 * /section/{id}/{file}), the settings' icons (/icons/{name}.png, from stubs/data/icons: placeholder
 * shapes in white, which the app tints) and the restricted items of ContentV3Requests
 * (/front/restricted/items_aggregate/{webzineId}/?{sectionId}={id,id}). Items that name
 * availableForSubscriptions are listed without their content (isFullVersion false); the aggregate
 * gives their full version only to a signed-in user holding one of those access levels.
 */
final class ContentBackend {

    private final StubServer server;

    ContentBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        String host = StubServer.HOST_APP;
        server.route(host, "GET", "/front/settings/?", request -> Reply.file(server.settingsFile()));
        server.route(host, "GET", "/front/content/([a-z]+)/?", this::contentList);
        server.route(host, "GET", "/front/restricted/items_aggregate/([^/]+)/", this::itemsAggregate);
        server.route(host, "GET", "/media/([\\w.-]+)", request -> Reply.file(new File(server.dataDir, "media/" + request.group(1))));
        server.route(host, "GET", "/icons/([\\w.-]+)", request -> Reply.file(new File(server.dataDir, "icons/" + request.group(1))));
        server.route(host, "GET", "/section/\\d+/([\\w.-]+)", request -> Reply.file(new File(server.dataDir, "media/" + request.group(1))));
    }

    private Reply contentList(Request request) throws Exception {
        File file = new File(server.dataDir, "content/" + request.group(1) + ".json");
        if (!file.isFile()) {
            return Reply.error(404, "404", "no content source " + request.group(1), "error_not_found");
        }
        JSONArray items = new JSONArray();
        JSONObject document = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONArray all = document.getJSONArray("items");
        // a subsection's source names its category by index in the source's "categories"
        String category = categoryOf(document, request.param("category_index"));
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (category != null && !item.optString("categories").contains("\"" + category + "\"")) {
                continue;
            }
            if (isRestricted(item)) {
                item.put("isFullVersion", false).remove("content");
            }
            items.put(item);
        }
        // a timeline's source also describes its account (infos)
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", items).putOpt("infos", document.optJSONObject("infos")));
    }

    private static String categoryOf(JSONObject document, String index) {
        JSONArray categories = document.optJSONArray("categories");
        if (categories == null || index == null || !index.matches("\\d+")) {
            return null;
        }
        return categories.optString(Integer.parseInt(index), null);
    }

    private Reply itemsAggregate(Request request) throws Exception {
        User user = server.users.authenticated(request);
        JSONObject reply = new JSONObject().put("stat", "ok");
        for (Map.Entry<String, java.util.List<String>> param : request.params.entrySet()) {
            if (param.getKey().equals("local")) {
                continue;
            }
            JSONObject section = new JSONObject();
            for (String id : param.getValue().get(0).split(",")) {
                JSONObject item = findItem(id);
                if (item != null && (!isRestricted(item) || holdsAccess(user, item))) {
                    section.put(id, item.put("isFullVersion", true));
                }
            }
            reply.put(param.getKey(), section);
        }
        return Reply.json(200, reply);
    }

    private JSONObject findItem(String id) throws Exception {
        File[] files = new File(server.dataDir, "content").listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            JSONArray items = read(file);
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optString("id").equals(id)) {
                    return items.getJSONObject(i);
                }
            }
        }
        return null;
    }

    private boolean holdsAccess(User user, JSONObject item) {
        if (user == null) {
            return false;
        }
        synchronized (server.users) {
            JSONArray levels = item.optJSONArray("availableForSubscriptions");
            for (int i = 0; i < levels.length(); i++) {
                if (user.accessLevels.contains(levels.optString(i))) {
                    return true;
                }
            }
            return false;
        }
    }

    private static boolean isRestricted(JSONObject item) {
        JSONArray levels = item.optJSONArray("availableForSubscriptions");
        return levels != null && levels.length() > 0;
    }

    private static JSONArray read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("items");
    }
}
