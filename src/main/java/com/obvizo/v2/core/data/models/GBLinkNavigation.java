package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * Where a link of the settings leads: a section of the app (sectionid) or a web address (url),
 * as its "type" says ("GBLinkTypeSection", "GBLinkTypeUrl").
 */
public class GBLinkNavigation implements Serializable {

    public enum GBLinkNavigationType {
        GBLINK_TYPE_SECTION("GBLinkTypeSection"),
        GBLINK_TYPE_URL("GBLinkTypeUrl");

        private final String jsonValue;

        GBLinkNavigationType(String jsonValue) {
            this.jsonValue = jsonValue;
        }

        /** The type written in the settings, or null when the value names no type. */
        public static GBLinkNavigationType getGBLinkNavigationType(String value) {
            for (GBLinkNavigationType type : values()) {
                if (type.jsonValue.equalsIgnoreCase(value)) return type;
            }
            return null;
        }
    }

    private final GBLinkNavigationType type;
    private final String sectionid;
    private final String url;

    public GBLinkNavigation(JsonNode jsonNode) {
        type = GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(jsonNode, "type", null));
        sectionid = Settings.getString(jsonNode, "sectionid", null);
        url = Settings.getString(jsonNode, "url", null);
    }

    public GBLinkNavigationType getType() {
        return type;
    }

    public String getSectionid() {
        return sectionid;
    }

    public String getUrl() {
        return url;
    }

    /** A section link needs its section id, an url link its url. */
    public boolean isLinkValid() {
        if (type == GBLinkNavigationType.GBLINK_TYPE_SECTION) return Utils.isStringValid(sectionid);
        if (type == GBLinkNavigationType.GBLINK_TYPE_URL) return Utils.isStringValid(url);
        return false;
    }
}
