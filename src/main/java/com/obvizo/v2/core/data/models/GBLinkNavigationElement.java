package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * One element of a list of links (social widget): its icon, the icon's tint and its link.
 */
public class GBLinkNavigationElement implements Serializable {

    private final GBIconImage icon;
    private final GBLinkNavigation link;

    public GBLinkNavigationElement(JsonNode jsonNode) {
        icon = new GBIconImage(Settings.getObject(jsonNode, "icon"));
        link = new GBLinkNavigation(Settings.getObject(jsonNode, "link"));
    }

    public GBIconImage getIcon() {
        return icon;
    }

    public int getIconColor() {
        return icon.getColor();
    }

    public GBLinkNavigation getLink() {
        return link;
    }
}
