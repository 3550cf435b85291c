package com.obvizo.v2.core.roots.views.little_swipe;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;
import com.obvizo.v2.core.roots.views.BrowsingBaseElementUIParams;
import com.obvizo.v2.data.Settings;

/** Look of the little swipe menu, a narrow band whose width is one of three sizes (root → browsing → width → size). */
public class LittleSwipeBaseElementUIParams extends BrowsingBaseElementUIParams {

    public enum MenuWidth {
        SMALL,
        MEDIUM,
        LARGE
    }

    public MenuWidth mWidth;

    public LittleSwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType modeType, BrowsingElementLocation location) {
        readParameters(modeType, location);
        String size = Settings.getString(Settings.getObject(getBrowsing(), "width"), "size", "large");
        mWidth = "small".equals(size) ? MenuWidth.SMALL : "medium".equals(size) ? MenuWidth.MEDIUM : MenuWidth.LARGE;
        return this;
    }
}
