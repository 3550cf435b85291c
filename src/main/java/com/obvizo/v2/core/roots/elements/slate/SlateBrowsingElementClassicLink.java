package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * A text link of the slate menu (a root section, or a link of the slate's header/footer). An
 * overridable link carries its own title font (link → titlefont) instead of the menu's.
 */
public class SlateBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

    private final GBSettingsFont mOverridableTitlefont;

    public SlateBrowsingElementClassicLink(GBBaseBrowsingElementItem item, JsonNode overridableTitlefont) {
        super(item.getElementId(), item.getElementItemType(), item.getBrowsingElementLocation(), item.getLinkNavigation(),
                item.getTitle(), item.getIcon(), item.getColor());
        mOverridableTitlefont = overridableTitlefont != null ? new GBSettingsFont(overridableTitlefont, new GBSettingsFont()) : null;
    }

    public String getTitleText() {
        return getTitle();
    }

    public boolean isOverridable() {
        return mOverridableTitlefont != null;
    }

    public GBSettingsFont getOverridableTitlefont() {
        return mOverridableTitlefont;
    }
}
