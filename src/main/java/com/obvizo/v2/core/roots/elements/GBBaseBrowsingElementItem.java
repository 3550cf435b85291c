package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * One entry of a root menu: a section of gbsettings → root → sections, the login row, or the tab
 * bar's "others" tab that opens the rest of the menu.
 */
public class GBBaseBrowsingElementItem implements Serializable {

    public enum ElementItemType {
        GBELEMENT_SECTION,
        GBELEMENT_LOGIN,
        GBELEMENT_TABBAROTHERMENU
    }

    /** Where the entry sits in the menu; ROOT names the menu as a whole. */
    public enum BrowsingElementLocation {
        ROOT,
        HEADER,
        BODY,
        FOOTER
    }

    private final String mElementId;
    private final ElementItemType mElementItemType;
    private final BrowsingElementLocation mBrowsingElementLocation;
    private final GBLinkNavigation mLinkNavigation;
    private final String mTitle;
    private final GBSettingsImage mIcon;
    private final int mColor;

    public GBBaseBrowsingElementItem(String elementId, ElementItemType type, BrowsingElementLocation location,
                                     GBLinkNavigation linkNavigation, String title, GBSettingsImage icon, int color) {
        mElementId = elementId;
        mElementItemType = type;
        mBrowsingElementLocation = location;
        mLinkNavigation = linkNavigation;
        mTitle = title;
        mIcon = icon;
        mColor = color;
    }

    /** The entry of a root section: its title, icon (sections → id → icon) and colour. */
    public static GBBaseBrowsingElementItem forSection(String sectionId, BrowsingElementLocation location) {
        JsonNode section = Settings.getGbsettingsSections(sectionId);
        ObjectNode link = JsonNodeFactory.instance.objectNode();
        link.put("type", "GBLinkTypeSection");
        link.put("sectionid", sectionId);
        return new GBBaseBrowsingElementItem(sectionId, ElementItemType.GBELEMENT_SECTION, location, new GBLinkNavigation(link),
                Settings.getGbsettingsSectionsTitle(sectionId), new GBSettingsImage(Settings.getObject(section, "icon")),
                Settings.getColor(section, "color", 0xFF333333));
    }

    public String getElementId() {
        return mElementId;
    }

    public ElementItemType getElementItemType() {
        return mElementItemType;
    }

    public BrowsingElementLocation getBrowsingElementLocation() {
        return mBrowsingElementLocation;
    }

    /** Where the entry leads; null for the login row and the "others" tab, which lead nowhere else. */
    public GBLinkNavigation getLinkNavigation() {
        return mLinkNavigation;
    }

    public String getTitle() {
        return mTitle;
    }

    public GBSettingsImage getIcon() {
        return mIcon;
    }

    public int getColor() {
        return mColor;
    }
}
