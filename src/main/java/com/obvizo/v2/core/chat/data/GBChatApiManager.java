package com.obvizo.v2.core.chat.data;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the chat API (GBChatApiRequestUtils): the signed-in member gets a chat token from
 * auth/ (user_id, name, picture), then sends it as "Authorization: Bearer …" to list the open
 * conversations (conversations/?page=&limit=), read the members' names and pictures
 * (users/{id}/{id}/…/), read (conversation/{id}/messages/?page=) and send (conversation/{id}/send/,
 * message) messages, mark a conversation read (conversation/{id}/read/), delete it
 * (conversation/{id}/delete/), block a member (block/{id}/) and list the blocked ones (blocked/).
 * Answers are {"stat":"ok", …}; 401 means the token is no longer valid (it is then dropped). The
 * conversations, members and blocked members of the last answers are kept. Listeners are called on
 * the main thread.
 */
public class GBChatApiManager {

    private static final String TAG = "GBChatApiManager";

    public interface GBChatApiSimpleListener {
        void onRequestSuccess();

        void onRequestFailed();
    }

    public interface GBChatListApiListener {
        /** The open conversations, latest first (every page asked so far). */
        void onRequestSuccess(List<GBChatConversation> conversations);

        void onRequestFailed();

        /** Members' names and pictures arrived (and went to the members cache). */
        void onUserListDownload(Map<String, GBUserChat> infosUsers);
    }

    public interface GBChatOne2OneApiListener {
        /** The messages, oldest first, with the other member's name and picture. */
        void onRequestSuccess(List<GBChatMessage> messages, String userName, String userPic, boolean isLastPage);

        /** The messages given to the request, unchanged. */
        void onRequestFailed(List<GBChatMessage> messages, boolean isLastPage);
    }

    public interface GBChatOne2OneResendMessageClickListener {
        /** A message that could not be sent was tapped. */
        void onErrorMessageClicked(GBChatMessage message);
    }

    private static GBChatApiManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile String mChatToken;
    private volatile String mTokenUserId;
    private final List<GBChatConversation> mConversationsCache = new ArrayList<>();
    private final Map<String, GBUserChat> mUsersCache = new LinkedHashMap<>();
    private final List<String> mBlockedUsersCache = new ArrayList<>();

    private GBChatApiManager() {
    }

    public static synchronized GBChatApiManager instance() {
        if (sInstance == null) {
            sInstance = new GBChatApiManager();
        }
        return sInstance;
    }

    /** The chat token, null until generateAuthTokenAsync succeeded (or after the API refused it, or another member signed in). */
    public String getChatToken() {
        if (mChatToken != null && !Objects.equals(GBAppUser.instance().getUserId(), mTokenUserId)) {
            // the token, conversations and blocked members were the previous member's
            mChatToken = null;
            mConversationsCache.clear();
            mBlockedUsersCache.clear();
        }
        return mChatToken;
    }

    /** Asks a chat token for the signed-in member. */
    public void generateAuthTokenAsync(GBChatApiSimpleListener listener) {
        GBAppUser user = GBAppUser.instance();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user.getUserId());
        params.put("name", user.getDisplayName());
        if (user.getProfilePictureUrl() != null) {
            params.put("picture", user.getProfilePictureUrl());
        }
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().post(GBChatApiRequestUtils.getUrl("auth/"), params, -1, true);
            JSONObject body = result.getJsonBody();
            String token = result.is2XX() && body != null ? body.optString("token", null) : null;
            // set at once: the requests queued behind this one (a message sent at once) carry it
            mTokenUserId = params.get("user_id");
            mChatToken = token;
            mMainHandler.post(() -> {
                if (listener == null) return;
                if (token != null) listener.onRequestSuccess();
                else listener.onRequestFailed();
            });
        });
    }

    // <editor-fold desc="Conversations">

    /** The conversations of the last answers, with their members filled in from the members cache. */
    public List<GBChatConversation> initConversationsCache() {
        List<GBChatConversation> conversations = new ArrayList<>(mConversationsCache);
        for (GBChatConversation conversation : conversations) {
            GBUserChat user = mUsersCache.get(conversation.getOtherUserId());
            if (user != null) {
                conversation.setUser(user);
            }
        }
        return conversations;
    }

    /** A page of the open conversations; shouldInit: the page starts the list again. */
    public void getOpenChatListAsync(int page, int limit, GBChatListApiListener listener, boolean shouldInit) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(GBChatApiRequestUtils.getUrl("conversations/"), params, authHeaders(), -1);
            JSONArray items = itemsOf(result);
            if (items == null) {
                mMainHandler.post(listener::onRequestFailed);
                return;
            }
            List<GBChatConversation> received = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                if (items.optJSONObject(i) != null) received.add(new GBChatConversation(items.optJSONObject(i)));
            }
            mMainHandler.post(() -> {
                if (shouldInit) mConversationsCache.clear();
                for (GBChatConversation conversation : received) {
                    removeConversationOf(conversation.getOtherUserId());
                    mConversationsCache.add(conversation);
                }
                listener.onRequestSuccess(initConversationsCache());
            });
        });
    }

    /** The conversation is read: it shows so at once, and the API is told. */
    public void processMessageRead(GBChatConversation conversation) {
        conversation.setLastMessageRead(true);
        for (GBChatConversation cached : mConversationsCache) {
            if (cached.getId() == conversation.getId()) cached.setLastMessageRead(true);
        }
        post("conversation/" + conversation.getOtherUserId() + "/read/", new HashMap<>(), null, null);
    }

    public void deleteConversation(String otherUserId, GBChatApiSimpleListener listener) {
        post("conversation/" + otherUserId + "/delete/", new HashMap<>(), answer -> removeConversationOf(otherUserId), listener);
    }

    // </editor-fold>

    // <editor-fold desc="Members">

    /** The members known from the last answers, by id. */
    public Map<String, GBUserChat> getChatListUsersCache() {
        return getChatListUsersCache(false);
    }

    /** refresh: the members no listed conversation holds any more are forgotten. */
    public Map<String, GBUserChat> getChatListUsersCache(boolean refresh) {
        if (refresh) {
            List<String> listed = new ArrayList<>();
            for (GBChatConversation conversation : mConversationsCache) listed.add(conversation.getOtherUserId());
            mUsersCache.keySet().retainAll(listed);
        }
        return mUsersCache;
    }

    /** Asks the names and pictures of members, their ids joined by "/". */
    public void getInfoChatUsersListAsync(String userIds, GBChatListApiListener listener) {
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(GBChatApiRequestUtils.getUrl("users/" + userIds + "/"), null, authHeaders(), -1);
            JSONArray items = itemsOf(result);
            if (items == null) {
                mMainHandler.post(listener::onRequestFailed);
                return;
            }
            Map<String, GBUserChat> users = new LinkedHashMap<>();
            for (int i = 0; i < items.length(); i++) {
                if (items.optJSONObject(i) != null) {
                    GBUserChat user = new GBUserChat(items.optJSONObject(i));
                    users.put(user.getId(), user);
                }
            }
            mMainHandler.post(() -> {
                mUsersCache.putAll(users);
                listener.onUserListDownload(users);
            });
        });
    }

    public List<String> getBlockedUsersFromCache() {
        return new ArrayList<>(mBlockedUsersCache);
    }

    /** Asks the members the signed-in member blocked (a token is asked first when there is none). */
    public void getBlockedUsersAsync(GBChatApiSimpleListener listener) {
        if (getChatToken() == null) {
            generateAuthTokenAsync(new GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    requestBlockedUsers(listener);
                }

                @Override
                public void onRequestFailed() {
                    if (listener != null) listener.onRequestFailed();
                }
            });
        } else {
            requestBlockedUsers(listener);
        }
    }

    private void requestBlockedUsers(GBChatApiSimpleListener listener) {
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(GBChatApiRequestUtils.getUrl("blocked/"), null, authHeaders(), -1);
            JSONArray items = itemsOf(result);
            mMainHandler.post(() -> {
                if (items != null) {
                    mBlockedUsersCache.clear();
                    for (int i = 0; i < items.length(); i++) mBlockedUsersCache.add(items.optString(i));
                }
                if (listener == null) return;
                if (items != null) listener.onRequestSuccess();
                else listener.onRequestFailed();
            });
        });
    }

    public void blockUserAsync(String otherUserId, GBChatApiSimpleListener listener) {
        post("block/" + otherUserId + "/", new HashMap<>(), answer -> {
            if (!mBlockedUsersCache.contains(otherUserId)) mBlockedUsersCache.add(otherUserId);
        }, listener);
    }

    /** The conversation at the position was blocked: it leaves the list (returned) and the cache. */
    public List<GBChatConversation> processBlockedUser(int position, List<GBChatConversation> conversations) {
        if (position >= 0 && position < conversations.size()) {
            GBChatConversation blocked = conversations.remove(position);
            removeConversationOf(blocked.getOtherUserId());
        }
        return conversations;
    }

    // </editor-fold>

    // <editor-fold desc="Messages">

    /**
     * Reads a page of messages. olderPage: the page is older than the messages given, which stay
     * after it; else the page replaces them. The listener gets all the messages, oldest first.
     */
    public void getOneToOneMessageAsync(String url, String otherUserId, GBChatOne2OneApiListener listener, boolean olderPage,
                                        List<GBChatMessage> currentMessages) {
        String currentUserId = GBAppUser.instance().getUserId();
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().get(url, null, authHeaders(), -1);
            JSONObject body = bodyOf(result);
            JSONArray items = body == null ? null : body.optJSONArray("items");
            if (items == null) {
                mMainHandler.post(() -> listener.onRequestFailed(currentMessages, false));
                return;
            }
            List<GBChatMessage> messages = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                if (items.optJSONObject(i) != null) messages.add(new GBChatMessage(items.optJSONObject(i), currentUserId));
            }
            if (olderPage && currentMessages != null) {
                messages.addAll(currentMessages);
            }
            JSONObject user = body.optJSONObject("user");
            String name = user == null ? null : user.optString("name", null);
            String picture = user == null ? null : user.optString("picture", null);
            boolean lastPage = body.optBoolean("is_last_page", true);
            mMainHandler.post(() -> {
                if (user != null) mUsersCache.put(otherUserId, new GBUserChat(user));
                listener.onRequestSuccess(messages, name, picture, lastPage);
            });
        });
    }

    /** Sends a message; on failure the message is marked in error (to be sent again). */
    public void sendMessageAsync(String otherUserId, GBChatMessage message, GBChatApiSimpleListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("message", message.getMessage());
        message.setMessageInError(false);
        post("conversation/" + otherUserId + "/send/", params, null, new GBChatApiSimpleListener() {
            @Override
            public void onRequestSuccess() {
                listener.onRequestSuccess();
            }

            @Override
            public void onRequestFailed() {
                message.setMessageInError(true);
                listener.onRequestFailed();
            }
        });
    }

    // </editor-fold>

    private interface OnAnswer {
        void run(JSONObject answer);
    }

    private void post(String path, Map<String, String> params, OnAnswer onAnswer, GBChatApiSimpleListener listener) {
        mExecutor.execute(() -> {
            HttpResult result = GBNetworkManager.instance().post(GBChatApiRequestUtils.getUrl(path), params, authHeaders(), -1);
            JSONObject body = bodyOf(result);
            mMainHandler.post(() -> {
                if (body != null && onAnswer != null) onAnswer.run(body);
                if (listener == null) return;
                if (body != null) listener.onRequestSuccess();
                else listener.onRequestFailed();
            });
        });
    }

    private void removeConversationOf(String otherUserId) {
        for (int i = mConversationsCache.size() - 1; i >= 0; i--) {
            if (mConversationsCache.get(i).getOtherUserId().equals(otherUserId)) mConversationsCache.remove(i);
        }
    }

    private Map<String, String> authHeaders() {
        // a token asked for another member is not sent
        String token = Objects.equals(GBAppUser.instance().getUserId(), mTokenUserId) ? mChatToken : null;
        return token == null ? Collections.emptyMap() : Collections.singletonMap("Authorization", "Bearer " + token);
    }

    /** The answer's body when it succeeded; a 401 drops the token. */
    private JSONObject bodyOf(HttpResult result) {
        if (result.getHTTPCode() == 401) {
            mChatToken = null;
        }
        if (!result.is2XX()) {
            GBLog.e(TAG, result.getRequestUrl() + " answered HTTP " + result.getHTTPCode());
            return null;
        }
        JSONObject body = result.getJsonBody();
        return body != null ? body : new JSONObject();
    }

    private JSONArray itemsOf(HttpResult result) {
        JSONObject body = bodyOf(result);
        return body == null ? null : body.optJSONArray("items");
    }
}
