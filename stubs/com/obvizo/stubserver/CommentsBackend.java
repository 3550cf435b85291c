package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the comments service of content items at https://api.appbuilder.example: items
 * carry commentsUrl (/front/comments/{itemId}/: the item's comments, oldest first, as
 * {"stat":"ok","items":[{id, author, content, date}]}) and commentsPostUrl
 * (/front/comments/{itemId}/post/: a form with author and content adds one). A comment without
 * content is refused (400, error_comment_empty); an author left blank is stored as "Anonymous".
 * Comments live in memory for the JVM.
 */
final class CommentsBackend {

    private final Map<String, List<JSONObject>> comments = new ConcurrentHashMap<>();

    void register(StubServer server) {
        String host = StubServer.HOST_APP;
        server.route(host, "GET", "/front/comments/([\\w-]+)/?", this::list);
        server.route(host, "POST", "/front/comments/([\\w-]+)/post/?", this::post);
    }

    /** The comments stored for an item, oldest first (for tests). */
    List<JSONObject> of(String itemId) {
        return new ArrayList<>(comments.getOrDefault(itemId, new ArrayList<>()));
    }

    private Reply list(Request request) throws Exception {
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", new JSONArray(of(request.group(1)))));
    }

    private Reply post(Request request) throws Exception {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) {
            return Reply.error(400, "400", "a comment needs a text", "error_comment_empty");
        }
        String author = request.param("author");
        List<JSONObject> list = comments.computeIfAbsent(request.group(1), id -> new ArrayList<>());
        JSONObject comment = new JSONObject()
                .put("author", author == null || author.trim().isEmpty() ? "Anonymous" : author.trim())
                .put("content", content.trim())
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        synchronized (list) {
            comment.put("id", request.group(1) + "-" + (list.size() + 1));
            list.add(comment);
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", comment));
    }
}
