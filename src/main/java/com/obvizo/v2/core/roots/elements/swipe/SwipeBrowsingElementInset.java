package com.obvizo.v2.core.roots.elements.swipe;

import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * The blank space at the top (HEADER) or bottom (FOOTER) of the menu list that keeps
 * its rows clear of the system bars; it leads nowhere.
 */
public class SwipeBrowsingElementInset extends GBBaseBrowsingElementItem {

    public SwipeBrowsingElementInset(BrowsingElementLocation location) {
        super("inset_" + location.name().toLowerCase(), ElementItemType.GBELEMENT_SECTION, location, null, null, null, 0);
    }
}
