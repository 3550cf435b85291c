package com.obvizo.v2.core.data.models;

import android.text.format.DateFormat;

import com.obvizo.v2.GBApplication;

import org.json.JSONObject;

import java.util.Date;

/**
 * One message of a conversation as the chat API returns it:
 * {"id": "…", "message": "…", "sender_id": "12", "date": 1700000000} (date in seconds since 1970).
 * It is incoming when someone other than the signed-in user sent it. A message the user wrote is
 * built from its text and marked in error when sending it fails.
 */
public class GBChatMessage {

    private final String id;
    private final String message;
    private final long dateMillis;
    private final boolean incoming;
    private boolean messageInError;

    public GBChatMessage(JSONObject json, String currentUserId) {
        id = json.optString("id", "");
        message = json.optString("message", "");
        dateMillis = json.optLong("date") * 1000L;
        incoming = !json.optString("sender_id", "").equals(currentUserId);
    }

    /** A message the signed-in user is sending now. */
    public GBChatMessage(String text) {
        id = "";
        message = text;
        dateMillis = System.currentTimeMillis();
        incoming = false;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /** The time of the message in the device's time format. */
    public String getDateMsg() {
        return DateFormat.getTimeFormat(GBApplication.getAppContext()).format(new Date(dateMillis));
    }

    /** The day of the message in the device's long date format: messages of one day share it. */
    public String getTimeSeparator() {
        return DateFormat.getLongDateFormat(GBApplication.getAppContext()).format(new Date(dateMillis));
    }

    public boolean isIncomingMessage() {
        return incoming;
    }

    public boolean isMessageInError() {
        return messageInError;
    }

    public void setMessageInError(boolean inError) {
        messageInError = inError;
    }
}
