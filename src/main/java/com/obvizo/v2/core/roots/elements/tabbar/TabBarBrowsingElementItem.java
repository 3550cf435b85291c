package com.obvizo.v2.core.roots.elements.tabbar;

import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/** A tab bar entry: a tab of the bottom bar, or a row of the fullscreen "others" menu. */
public class TabBarBrowsingElementItem extends GBBaseBrowsingElementItem implements ITabBarElementValidation {

    private final boolean mOnFullscreenMenu;

    public TabBarBrowsingElementItem(GBBaseBrowsingElementItem item, boolean onFullscreenMenu) {
        super(item.getElementId(), item.getElementItemType(), item.getBrowsingElementLocation(), item.getLinkNavigation(),
                item.getTitle(), item.getIcon(), item.getColor());
        mOnFullscreenMenu = onFullscreenMenu;
    }

    @Override
    public boolean isOnFullscreenMenu() {
        return mOnFullscreenMenu;
    }
}
