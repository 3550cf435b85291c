package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/** The copyright line of the slate menu (root → browsing → copyright: text, titlefont). */
public class SlateBrowsingElementCopyright extends GBBaseBrowsingElementItem {

    private final GBSettingsFont mTitleFont;

    public SlateBrowsingElementCopyright(BrowsingElementLocation location, JsonNode copyright) {
        // The text is stored as the element's title, with "" as the fallback when the key is
        // absent.
        super("copyright", ElementItemType.GBELEMENT_SECTION, location, null, Settings.getString(copyright, "text", ""), null, 0);
        mTitleFont = new GBSettingsFont(Settings.getObject(copyright, "titlefont"), new GBSettingsFont());
    }

    public GBSettingsFont getTitleFont() {
        return mTitleFont;
    }
}
