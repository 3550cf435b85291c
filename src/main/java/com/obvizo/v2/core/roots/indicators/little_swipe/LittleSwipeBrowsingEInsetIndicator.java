/*
 * Gives the little swipe menu its blank inset cell. The base class draws and sizes the cell; this
 * class only fixes the mode and builds the little swipe parameters for the cell's location.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementInset;
import com.obvizo.v2.core.roots.indicators.BrowsingEInsetIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;

/** The top or bottom system-bar inset of the little swipe menu list. */
public class LittleSwipeBrowsingEInsetIndicator extends BrowsingEInsetIndicator<LittleSwipeBrowsingElementInset, LittleSwipeBaseElementUIParams> {

    public LittleSwipeBrowsingEInsetIndicator(LittleSwipeBrowsingElementInset element, int color) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE, color);
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        // New parameters are read on each call for the entry's own location, so a top inset and a
        // bottom inset can follow different area settings.
        return new LittleSwipeBaseElementUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }
}
