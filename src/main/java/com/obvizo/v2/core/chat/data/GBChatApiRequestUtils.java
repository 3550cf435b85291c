package com.obvizo.v2.core.chat.data;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.data.Settings;

/**
 * URLs of the chat API, https://api.appbuilder.example/front/chat/{webzineid}/.
 */
public class GBChatApiRequestUtils {

    private static final String API_URL = "https://" + CommonConstants.BASE_URL + "/front/chat/%s/";

    private GBChatApiRequestUtils() {
    }

    /** The first (latest) page of the messages exchanged with a member. */
    public static String getOneToOneFirstPageUrl(String otherUserId) {
        return getOneToOnePageUrl(otherUserId, 1);
    }

    /** A page of the messages exchanged with a member; page 1 holds the latest ones. */
    public static String getOneToOnePageUrl(String otherUserId, int page) {
        return getUrl("conversation/" + otherUserId + "/messages/?page=" + page);
    }

    static String getUrl(String path) {
        return String.format(API_URL, Settings.getWebzineid()) + path;
    }
}
