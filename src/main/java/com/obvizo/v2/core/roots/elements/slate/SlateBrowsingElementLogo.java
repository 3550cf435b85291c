/*
 * Turns the logo node into a menu element whose title holds the logo's title text, next to the
 * flag, font, gradient and image that decide how it is drawn. Every part is read once in the
 * constructor and only read back through getters; the element has no link or icon of its own.
 */
package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * The logo of the slate menu (root → browsing → logo): an image, or when showtitle is set a title
 * text in its font, optionally painted with a gradient.
 */
public class SlateBrowsingElementLogo extends GBBaseBrowsingElementItem {

    private final boolean mShowTitle;
    private final GBSettingsFont mTitleFont;
    private final GBSettingsGradient mColorGradient;
    private final GBSettingsImage mImage;

    public SlateBrowsingElementLogo(BrowsingElementLocation location, JsonNode logo) {
        // The title falls back to "" when the key is absent, and getTitleText returns it as
        // stored.
        super("logo", ElementItemType.GBELEMENT_SECTION, location, null, Settings.getString(logo, "title", ""), null, 0);
        // A logo node without showtitle reads as false, which selects the image rather than the
        // title text.
        mShowTitle = Settings.getBool(logo, "showtitle", false);
        mTitleFont = new GBSettingsFont(Settings.getObject(logo, "titlefont"), new GBSettingsFont());
        // The gradient and image objects are created even when their keys are absent, so their
        // getters never return null.
        mColorGradient = new GBSettingsGradient(Settings.getObject(logo, "colorgradient"));
        mImage = new GBSettingsImage(Settings.getObject(logo, "image"));
    }

    public boolean isShowTitle() {
        return mShowTitle;
    }

    public String getTitleText() {
        return getTitle();
    }

    public GBSettingsFont getTitleFont() {
        return mTitleFont;
    }

    public GBSettingsGradient getColorGradient() {
        return mColorGradient;
    }

    public GBSettingsImage getImage() {
        return mImage;
    }
}
