/*
 * Reads the swipe menu's look for a mode and location through the inherited readParameters, then
 * maps the body's verticalalign setting to an Android gravity for the body rows.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.view.Gravity;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.views.BrowsingBaseElementUIParams;
import com.obvizo.v2.data.Settings;

/** Look of the swipe menu; its body rows sit at the top, centre or bottom (root → browsing → body → verticalalign). */
public class SwipeBaseElementUIParams extends BrowsingBaseElementUIParams {

    public int mBodyVerticalAlignGravity;

    public SwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, BrowsingElementLocation location) {
        readParameters(modeType, location);
        // Any value other than "center" or "bottom" gives Gravity.TOP, as does a missing value,
        // which is read as "top".
        switch (Settings.getString(Settings.getObject(getBrowsing(), "body"), "verticalalign", "top")) {
            case "center": mBodyVerticalAlignGravity = Gravity.CENTER_VERTICAL; break;
            case "bottom": mBodyVerticalAlignGravity = Gravity.BOTTOM; break;
            default: mBodyVerticalAlignGravity = Gravity.TOP; break;
        }
        return this;
    }
}
