/*
 * Supplies the little swipe menu view and its browsing mode to the swipe root base, which adds
 * that view to its drawer, opens and closes it, and passes system insets on to it.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeRootMenuView;

/** Little swipe root: a narrow side menu of fixed width (small, medium or large). */
public class LittleSwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<LittleSwipeRootMenuView> {

    private LittleSwipeRootMenuView mLittleSwipeMenuView;

    @Override
    protected LittleSwipeRootMenuView getRootMenuView() {
        // Built on the first call and then kept, so the base onCreate (which adds the view to the
        // menu container) and every later inset update work on one and the same instance.
        if (mLittleSwipeMenuView == null) {
            mLittleSwipeMenuView = new LittleSwipeRootMenuView(this);
        }
        return mLittleSwipeMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }

    @Override
    protected void updateMenuWithSystemInsets(GBWindowInsets insets) {
        getRootMenuView().applySystemInsets(insets);
    }
}
