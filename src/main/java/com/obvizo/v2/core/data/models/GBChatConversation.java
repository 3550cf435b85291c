package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One conversation of the chat list as the chat API returns it:
 * {"id": 5, "other_user_id": "12", "last_message": "…", "last_message_read": true, "blacklisted": false}.
 * The other member's details are filled in later from the chat users cache.
 */
public class GBChatConversation implements Serializable {

    private final int id;
    private final String otherUserId;
    private final String lastMessage;
    private final boolean blacklisted;
    private boolean lastMessageRead;
    private GBUserChat otherUser;

    public GBChatConversation(JSONObject json) {
        id = json.optInt("id");
        otherUserId = json.optString("other_user_id", "");
        lastMessage = json.optString("last_message", "");
        lastMessageRead = json.optBoolean("last_message_read", true);
        blacklisted = json.optBoolean("blacklisted", false);
    }

    public int getId() {
        return id;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public GBUserChat getOtherUser() {
        return otherUser;
    }

    public void setUser(GBUserChat user) {
        otherUser = user;
    }

    public boolean isBlacklisted() {
        return blacklisted;
    }

    public boolean isLastMessageRead() {
        return lastMessageRead;
    }

    public void setLastMessageRead(boolean read) {
        lastMessageRead = read;
    }
}
