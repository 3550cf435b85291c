package com.obvizo.v2.core.data.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A chat member as the chat users API describes one: {"id": "12", "name": "…", "picture": "https://…"}.
 * Serializable, so lists of them travel in intents.
 */
public class GBUserChat implements Serializable {

    private final String id;
    private final String name;
    private final String pictureUrl;

    public GBUserChat(JSONObject json) {
        id = json.optString("id", "");
        name = json.optString("name", "");
        pictureUrl = json.optString("picture", null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
