/*
 * Builds the old grid menu's look for a mode and location by running the inherited readParameters
 * on this instance and returning it.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.views.BrowsingBaseElementUIParams;

/** Look of the old grid menu and of its header/footer cells. */
public class OldGridBaseElementUIParams extends BrowsingBaseElementUIParams {

    public OldGridBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, BrowsingElementLocation location) {
        readParameters(modeType, location);
        // Returning this lets a caller chain the call straight after the constructor.
        return this;
    }
}
