package com.obvizo.v2.core.roots.views.slate;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.views.BrowsingBaseElementUIParams;

/** Look of the slate menu's cells for one location (title font, alignment). */
public class SlateBaseElementUIParams extends BrowsingBaseElementUIParams {

    public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, BrowsingElementLocation location) {
        readParameters(modeType, location);
        return this;
    }
}
