/*
 * Gives the swipe menu its blank inset cell. The base class sizes and colours it; this class fixes
 * the mode and supplies the swipe parameters.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementInset;
import com.obvizo.v2.core.roots.indicators.BrowsingEInsetIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;

/** The top or bottom system-bar inset of the swipe menu list. */
public class SwipeBrowsingEInsetIndicator extends BrowsingEInsetIndicator<SwipeBrowsingElementInset, SwipeBaseElementUIParams> {

    public SwipeBrowsingEInsetIndicator(SwipeBrowsingElementInset element, int color) {
        super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, color);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pModeType) {
        // New parameters are read on each call for the entry's location, so a top inset and a
        // bottom inset can differ.
        return new SwipeBaseElementUIParams().generateParameters(pModeType, getObjectData().getBrowsingElementLocation());
    }
}
