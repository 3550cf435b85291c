/*
 * Ties the slate menu view and the slate browsing mode to the swipe root base, which places the
 * view in its drawer and hands it the system insets.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.slate.SlateRootMenuView;

/** Slate root: a side panel with the menu's logo, login row, section links and copyright line. */
public class SlateRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<SlateRootMenuView> {

    private SlateRootMenuView mSlateMenuView;

    @Override
    protected SlateRootMenuView getRootMenuView() {
        // Created lazily and kept, so every call, including the one from the base onCreate,
        // returns the same view.
        if (mSlateMenuView == null) {
            mSlateMenuView = new SlateRootMenuView(this);
        }
        return mSlateMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    @Override
    protected void updateMenuWithSystemInsets(GBWindowInsets insets) {
        getRootMenuView().applySystemInsets(insets);
    }
}
