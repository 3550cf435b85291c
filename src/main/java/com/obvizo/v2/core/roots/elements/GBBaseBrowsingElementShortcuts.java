package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of shortcut icons in a root menu (gbsettings → root → browsing → shortcuts); each shortcut
 * is a link with its own icon.
 */
public class GBBaseBrowsingElementShortcuts extends GBBaseBrowsingElementItem {

    /** One shortcut: an entry of its own, so a click on it opens its link like any menu entry. */
    public static class ElementShortcutLink extends GBBaseBrowsingElementItem {
        public ElementShortcutLink(String elementId, BrowsingElementLocation location, JsonNode shortcut) {
            super(elementId, ElementItemType.GBELEMENT_SECTION, location, new GBLinkNavigation(Settings.getObject(shortcut, "link")),
                    Settings.getString(shortcut, "title", ""), new GBSettingsImage(Settings.getObject(shortcut, "icon")),
                    Settings.getColor(shortcut, "color", 0xFFFFFFFF));
        }
    }

    private final List<ElementShortcutLink> mShortcutLinks = new ArrayList<>();

    public GBBaseBrowsingElementShortcuts(String elementId, BrowsingElementLocation location, JsonNode shortcuts) {
        super(elementId, ElementItemType.GBELEMENT_SECTION, location, null, null, null, 0);
        if (shortcuts != null) {
            for (int i = 0; i < shortcuts.size(); i++) {
                mShortcutLinks.add(new ElementShortcutLink(elementId + "_" + i, location, shortcuts.get(i)));
            }
        }
    }

    public List<ElementShortcutLink> getShortcutLinks() {
        return mShortcutLinks;
    }
}
