/*
 * Builds the floating tab bar root: it inflates its layout into the base menu container, creates
 * the fullscreen "others" menu view and attaches it to the bottom tab bar, then calls initUI. A
 * click on the others tab selects that tab in the bar and goes through showMenu, which switches
 * the root to the others entry and hands that fragment the fullscreen view once. System insets
 * lift both the tab bar and the transversal player by the bottom inset plus fixed dimensions.
 */
package com.obvizo.v2.core.roots.floatingtabbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

/**
 * Floating tab bar root: the tab bar is a rounded band above the bottom of the screen (its margin
 * is browsing_floatingtabbar_bottom_bottom_margin), over the section; "others" opens the same
 * fullscreen menu as the tab bar root.
 */
public class FloatingTabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarBottomRootMenuView> {

    private TabBarBottomRootMenuView mTabBarView;
    private TabBarFullscreenRootMenuView mFullscreenMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is true, so the layout lands inside the menu container and findViewById
        // below can find the tab bar in it.
        LayoutInflater.from(this).inflate(R.layout.browsing_root_floatingtabbar_activity, getMenuContainer(), true);
        // The fullscreen menu is created in code rather than inflated, and it must exist before
        // the tab bar is given it.
        mFullscreenMenuView = new TabBarFullscreenRootMenuView(this);
        mTabBarView = findViewById(R.id.root_menu_bottom_view);
        mTabBarView.attachFullscreenMenuView(mFullscreenMenuView);
        // getRootMenuView returns mTabBarView, which is null until the lookup above, so initUI has
        // to come after it.
        initUI();
    }

    @Override
    public boolean showMenu() {
        // The switch to the others entry happens only when the base accepts showing the menu; a
        // false from super is returned as is.
        boolean success = super.showMenu();
        if (success) {
            Fragment fragment = switchMenuEntry(TabBarBottomRootMenuView.OTHERS_ELEMENT_ID);
            // The view is attached only when the fragment has none yet, so opening others again
            // does not attach the same fullscreen view a second time.
            if (fragment instanceof TabbarRootOtherMenuFragment && !((TabbarRootOtherMenuFragment) fragment).isAlreadyViewAttached()) {
                ((TabbarRootOtherMenuFragment) fragment).attachTabbarFullscreenMenuView(mFullscreenMenuView);
            }
        }
        return success;
    }

    @Override
    protected void openElementItem(GBBaseBrowsingElementItem itemClicked) {
        // The others tab is not a section link, so it skips the base open path: the tab is marked
        // selected and the menu is shown.
        if (itemClicked.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            mTabBarView.selectElementIndicator(itemClicked.getElementId());
            showMenu();
        } else {
            super.openElementItem(itemClicked);
        }
    }

    @Override
    protected TabBarBottomRootMenuView getRootMenuView() {
        return mTabBarView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR;
    }

    @Override
    protected void updateMenuWithSystemInsets(GBWindowInsets insets) {
        // With a 48 px bottom inset and a 16 px margin dimension, the band sits 64 px above the
        // bottom edge.
        UiUtilsExtKt.setBottomMargin(mTabBarView, insets.getBottom() + getResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin));
    }

    @Override
    protected void updateTransversalPlayerBottomMarginWithSystemInsets(GBWindowInsets insets) {
        View transversalPlayerContainer = findViewById(R.id.view_transversal_player_placeholder);
        // The player sits above the band: bottom inset plus margin plus bar height, e.g. 48 + 16 +
        // 56 = 120 px.
        UiUtilsExtKt.setBottomMargin(transversalPlayerContainer, insets.getBottom()
                + getResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin)
                + getResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_height));
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }

    @Override
    protected boolean isAdCoveredByMenuWhenOpened() {
        return false;
    }
}
