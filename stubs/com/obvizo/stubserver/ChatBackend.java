package com.obvizo.stubserver;

import com.obvizo.stubserver.StubServer.Reply;
import com.obvizo.stubserver.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the chat service at https://api.appbuilder.example/front/chat/{webzineId}/
 * (GBChatApiManager, GBChatApiRequestUtils). POST auth/ (user_id, name, picture) gives the member a
 * token; every other call needs it ("Authorization: Bearer …", else 401). Members are the ones
 * that asked a token and those of the member directory (stubs/data/content/users.json).
 * GET conversations/?page=&limit= lists the member's conversations, latest message first
 * ({id, other_user_id, last_message, last_message_read, blacklisted}); GET users/{id}/{id}/…/ the
 * members' {id, name, picture}; GET conversation/{id}/messages/?page= a page of 20 messages
 * (page 1 the latest; oldest first within the page) with the other member and is_last_page;
 * POST conversation/{id}/send/ (message) stores a message (an empty one is refused, 400; a member
 * who blocked the sender refuses it, 403); POST conversation/{id}/read/ marks it read;
 * POST conversation/{id}/delete/ hides it from the member until a new message comes;
 * POST block/{id}/ blocks a member; GET blocked/ lists the blocked members' ids. State lives in
 * memory for the JVM.
 */
final class ChatBackend {

    private static final String PREFIX = "/front/chat/([^/]+)/";
    private static final int PAGE_SIZE = 20;

    private static final class Message {
        final int id;
        final String sender;
        final String text;
        final long date;

        Message(int id, String sender, String text, long date) {
            this.id = id;
            this.sender = sender;
            this.text = text;
            this.date = date;
        }
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> userByToken = new HashMap<>();
    private final Map<String, JSONObject> members = new HashMap<>();
    /** "a|b" (ids sorted) → messages, oldest first. */
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private final Map<String, Integer> conversationIds = new HashMap<>();
    /** member → other member → id of the last message the member read. */
    private final Map<String, Map<String, Integer>> lastRead = new HashMap<>();
    /** member → other member → id of the last message when the member deleted the conversation. */
    private final Map<String, Map<String, Integer>> deletedUpTo = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private int nextMessageId = 1;

    ChatBackend(StubServer server) {
        this.server = server;
    }

    void register(StubServer server) {
        String host = StubServer.HOST_APP;
        server.route(host, "POST", PREFIX + "auth/?", this::auth);
        server.route(host, "GET", PREFIX + "conversations/?", this::conversations);
        server.route(host, "GET", PREFIX + "users/([\\w/-]+?)/?", this::users);
        server.route(host, "GET", PREFIX + "conversation/([\\w-]+)/messages/?", this::messages);
        server.route(host, "POST", PREFIX + "conversation/([\\w-]+)/send/?", this::send);
        server.route(host, "POST", PREFIX + "conversation/([\\w-]+)/read/?", this::read);
        server.route(host, "POST", PREFIX + "conversation/([\\w-]+)/delete/?", this::delete);
        server.route(host, "POST", PREFIX + "block/([\\w-]+)/?", this::block);
        server.route(host, "GET", PREFIX + "blocked/?", this::blockedList);
    }

    /** The texts exchanged by two members, oldest first (for tests). */
    synchronized List<String> messagesBetween(String a, String b) {
        List<String> texts = new ArrayList<>();
        for (Message message : conversations.getOrDefault(key(a, b), new ArrayList<>())) {
            texts.add(message.sender + ": " + message.text);
        }
        return texts;
    }

    /** Stores a message as if the member had sent it from another device (for tests). */
    synchronized void deliver(String from, String to, String text) {
        conversations.computeIfAbsent(key(from, to), k -> new ArrayList<>())
                .add(new Message(nextMessageId++, from, text, System.currentTimeMillis() / 1000));
        conversationIds.computeIfAbsent(key(from, to), k -> conversationIds.size() + 1);
    }

    private synchronized Reply auth(Request request) throws Exception {
        String userId = request.param("user_id");
        if (userId == null || userId.isEmpty()) {
            return Reply.error(401, "401", "a signed-in member is needed", "error_user_needed");
        }
        JSONObject member = new JSONObject().put("id", userId).put("name", request.param("name") == null ? "" : request.param("name"));
        if (request.param("picture") != null) {
            member.put("picture", request.param("picture"));
        }
        members.put(userId, member);
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        userByToken.put(token, userId);
        return Reply.json(200, new JSONObject().put("stat", "ok").put("token", token));
    }

    private String member(Request request) {
        String token = request.bearer();
        return token == null ? null : userByToken.get(token);
    }

    private synchronized Reply conversations(Request request) throws Exception {
        String me = member(request);
        if (me == null) {
            return unauthorized();
        }
        List<String[]> open = new ArrayList<>();
        for (Map.Entry<String, List<Message>> entry : conversations.entrySet()) {
            String[] pair = entry.getKey().split("\\|");
            if (!pair[0].equals(me) && !pair[1].equals(me)) {
                continue;
            }
            String other = pair[0].equals(me) ? pair[1] : pair[0];
            List<Message> messages = entry.getValue();
            Message last = messages.get(messages.size() - 1);
            if (last.id > deletedUpTo.getOrDefault(me, new HashMap<>()).getOrDefault(other, 0)) {
                open.add(new String[]{other, String.valueOf(last.id)});
            }
        }
        open.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        int page = Math.max(1, intParam(request, "page", 1));
        int limit = Math.max(1, intParam(request, "limit", 40));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(open.size(), page * limit); i++) {
            String other = open.get(i)[0];
            List<Message> messages = conversations.get(key(me, other));
            Message last = messages.get(messages.size() - 1);
            items.put(new JSONObject()
                    .put("id", conversationIds.get(key(me, other)))
                    .put("other_user_id", other)
                    .put("last_message", last.text)
                    .put("last_message_read", last.sender.equals(me) || last.id <= lastRead.getOrDefault(me, new HashMap<>()).getOrDefault(other, 0))
                    .put("blacklisted", blocked.getOrDefault(me, new HashSet<>()).contains(other)));
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", items));
    }

    private synchronized Reply users(Request request) throws Exception {
        if (member(request) == null) {
            return unauthorized();
        }
        JSONArray items = new JSONArray();
        for (String id : request.group(2).split("/")) {
            JSONObject found = findMember(id);
            if (found != null) {
                items.put(found);
            }
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", items));
    }

    private synchronized Reply messages(Request request) throws Exception {
        String me = member(request);
        if (me == null) {
            return unauthorized();
        }
        String other = request.group(2);
        List<Message> all = conversations.getOrDefault(key(me, other), new ArrayList<>());
        int hiddenUpTo = deletedUpTo.getOrDefault(me, new HashMap<>()).getOrDefault(other, 0);
        List<Message> visible = new ArrayList<>();
        for (Message message : all) {
            if (message.id > hiddenUpTo) {
                visible.add(message);
            }
        }
        int page = Math.max(1, intParam(request, "page", 1));
        int end = Math.max(0, visible.size() - (page - 1) * PAGE_SIZE);
        int start = Math.max(0, end - PAGE_SIZE);
        JSONArray items = new JSONArray();
        for (int i = start; i < end; i++) {
            Message message = visible.get(i);
            items.put(new JSONObject().put("id", String.valueOf(message.id)).put("message", message.text)
                    .put("sender_id", message.sender).put("date", message.date));
        }
        if (page == 1 && !visible.isEmpty()) {
            lastRead.computeIfAbsent(me, k -> new HashMap<>()).put(other, visible.get(visible.size() - 1).id);
        }
        JSONObject reply = new JSONObject().put("stat", "ok").put("items", items).put("is_last_page", start == 0);
        JSONObject otherMember = findMember(other);
        if (otherMember != null) {
            reply.put("user", otherMember);
        }
        return Reply.json(200, reply);
    }

    private synchronized Reply send(Request request) throws Exception {
        String me = member(request);
        if (me == null) {
            return unauthorized();
        }
        String text = request.param("message");
        if (text == null || text.trim().isEmpty()) {
            return Reply.error(400, "400", "a message needs a text", "error_message_empty");
        }
        String other = request.group(2);
        if (blocked.getOrDefault(other, new HashSet<>()).contains(me)) {
            return Reply.error(403, "403", "this member does not take your messages", "error_user_blocked");
        }
        deliver(me, other, text.trim());
        List<Message> messages = conversations.get(key(me, other));
        Message sent = messages.get(messages.size() - 1);
        return Reply.json(200, new JSONObject().put("stat", "ok").put("item", new JSONObject().put("id", String.valueOf(sent.id))
                .put("message", sent.text).put("sender_id", me).put("date", sent.date)));
    }

    private synchronized Reply read(Request request) throws Exception {
        String me = member(request);
        if (me == null) {
            return unauthorized();
        }
        List<Message> messages = conversations.getOrDefault(key(me, request.group(2)), new ArrayList<>());
        if (!messages.isEmpty()) {
            lastRead.computeIfAbsent(me, k -> new HashMap<>()).put(request.group(2), messages.get(messages.size() - 1).id);
        }
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    private synchronized Reply delete(Request request) throws Exception {
        String me = member(request);
        if (me == null) {
            return unauthorized();
        }
        List<Message> messages = conversations.getOrDefault(key(me, request.group(2)), new ArrayList<>());
        if (messages.isEmpty()) {
            return Reply.error(404, "404", "no conversation with this member", "error_conversation_not_found");
        }
        deletedUpTo.computeIfAbsent(me, k -> new HashMap<>()).put(request.group(2), messages.get(messages.size() - 1).id);
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    private synchronized Reply block(Request request) throws Exception {
        String me = member(request);
        if (me == null) {
            return unauthorized();
        }
        blocked.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(request.group(2));
        return Reply.json(200, new JSONObject().put("stat", "ok"));
    }

    private synchronized Reply blockedList(Request request) throws Exception {
        String me = member(request);
        if (me == null) {
            return unauthorized();
        }
        return Reply.json(200, new JSONObject().put("stat", "ok").put("items", new JSONArray(blocked.getOrDefault(me, new HashSet<>()))));
    }

    /** A member who asked a token, else one of the member directory. */
    private JSONObject findMember(String id) throws Exception {
        if (members.containsKey(id)) {
            return members.get(id);
        }
        File file = new File(server.dataDir, "content/users.json");
        if (file.isFile()) {
            JSONArray items = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject user = items.getJSONObject(i);
                if (id.equals(user.optString("id"))) {
                    JSONObject member = new JSONObject().put("id", id).put("name", user.optString("title"));
                    if (user.has("thumbnail")) {
                        member.put("picture", user.getString("thumbnail"));
                    }
                    return member;
                }
            }
        }
        return null;
    }

    private static String key(String a, String b) {
        return a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a;
    }

    private static int intParam(Request request, String name, int defaultValue) {
        try {
            return request.param(name) == null ? defaultValue : Integer.parseInt(request.param(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static Reply unauthorized() throws Exception {
        return Reply.error(401, "401", "chat token missing or not valid", "error_token_invalid");
    }
}
