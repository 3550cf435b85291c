package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONObject;

/**
 * Builds the item model named by an item's "type" (article, photo, video, sound, soundcloud,
 * event, maps, user, twitter). An unknown type gives null.
 */
public class GBItemFactory {

    private static final String TAG = GBItemFactory.class.getSimpleName();

    public static GBItem createItem(JSONObject json) {
        String type = json.optString("type", "");
        switch (type.toLowerCase()) {
            case "article": return new GBArticle(json);
            case "photo": return new GBPhoto(json);
            case "video": return new GBVideo(json);
            case "sound": return new GBSound(json);
            case "soundcloud": return new GBSoundCloud(json);
            case "event": return new GBEvent(json);
            case "maps": return new GBMaps(json);
            case "user": return new GBUser(json);
            case "twitter": return new GBTwitter(json);
            default:
                GBLog.w(TAG, "Unknown item type " + type);
                return null;
        }
    }
}
