package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

/**
 * Swipe-mode root activity; its menu view is built in code on first request instead of being
 * inflated.
 */
public class SwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<SwipeRootMenuView> {

    private SwipeRootMenuView mSwipeMenuView;

    @Override
    protected SwipeRootMenuView getRootMenuView() {
        // Lazy creation means updateMenuWithSystemInsets depends on getRootMenuView having run at
        // least once, otherwise the field is still null.
        if(mSwipeMenuView == null) {
            mSwipeMenuView = new SwipeRootMenuView(this);
        }
        return mSwipeMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }

    @Override
    protected void updateMenuWithSystemInsets(GBWindowInsets insets) {
        mSwipeMenuView.applySystemInsets(insets);
    }
}
