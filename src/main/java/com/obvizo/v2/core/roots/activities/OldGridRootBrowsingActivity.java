package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Root browsing activity for the old-grid mode, whose menu view is inflated from its own layout
 * into the shared menu container.
 */
public class OldGridRootBrowsingActivity extends AbsRootBrowsingActivity<OldGridRootMenuView> {

    private OldGridRootMenuView mOldGridMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be attached before the lookup below, or findViewById would return null
        // and initUI would have no menu view.
        LayoutInflater.from(this).inflate(R.layout.browsing_root_oldgrid_activity, getMenuContainer(), true);

        mOldGridMenuView = findViewById(R.id.root_menu_view);

        initUI();

        if (savedInstanceState == null && BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
            showMenu();
        }
    }

    @Override
    protected boolean hasNavbarMenuButton() {
        return true;
    }

    @Override
    protected OldGridRootMenuView getRootMenuView() {
        return mOldGridMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    protected boolean isAdCoveredByMenuWhenOpened() {
        return true;
    }

    @Override
    protected void updateMenuWithSystemInsets(GBWindowInsets insets) {
        mOldGridMenuView.applySystemInsets(insets);
    }

    @Override
    protected void postOpenElementItem(GBBaseBrowsingElementItem item) {
        // With start-open enabled, the item is only opened afterwards when its link is not a URL
        // and not a section of type CLICKTO. Null links are skipped too, so the grid menu stays in
        // front in those cases.
        if(BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
            GBLinkNavigation linkNavigation = item.getLinkNavigation();
            if(linkNavigation != null &&
                    linkNavigation.getType() != GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL &&
                    !(linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION &&
                            Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) == SettingsConstants.ModuleType.CLICKTO)) {
                super.postOpenElementItem(item);
            }
        } else {
            super.postOpenElementItem(item);
        }
    }

    /**
     * Depth 1 counts the grid menu itself as the first navigation level.
     */
    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }
}
