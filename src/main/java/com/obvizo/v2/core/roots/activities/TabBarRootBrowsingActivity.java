package com.obvizo.v2.core.roots.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Tab-bar root activity. It has a bottom bar, plus a fullscreen "others" menu that is attached to
 * that bar and shown through a fragment.
 */
public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarBottomRootMenuView> {

    private TabBarFullscreenRootMenuView mTabBarFullscreenRootMenuView;
    private TabBarBottomRootMenuView mTabBarBottomRootMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this)
                .inflate(R.layout.browsing_root_tabbar_activity, getMenuContainer(), true);

        // The fullscreen view has to exist before attachFullscreenMenuView and before showMenu
        // hands it to the fragment.
        mTabBarFullscreenRootMenuView = new TabBarFullscreenRootMenuView(this);

        mTabBarBottomRootMenuView = findViewById(R.id.root_menu_bottom_view);
        mTabBarBottomRootMenuView.attachFullscreenMenuView(mTabBarFullscreenRootMenuView);

        initUI();

        // This replaces any insets listener already on the decor view. It hides the tab bar while
        // the keyboard is visible and also reports keyboard visibility to InsetsManager.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            boolean isKeyboardShown = WindowInsetsCompat.toWindowInsetsCompat(insets, v).isVisible(WindowInsetsCompat.Type.ime());

            InsetsManager.INSTANCE.setOnKeyboardVisibility(isKeyboardShown ? InsetsManager.OnScreenVisibility.VISIBLE : InsetsManager.OnScreenVisibility.GONE);

            //On observe le changement de l'ime pour cacher le tableau ou non.
            mTabBarBottomRootMenuView.setVisibility(isKeyboardShown ? View.GONE : View.VISIBLE);

            // The insets are passed on to the decor view's default handling so the usual layout
            // still gets them.
            return getWindow().getDecorView().onApplyWindowInsets(insets);
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean showMenu() {
        boolean success = super.showMenu();

        if(success) {
            // The fullscreen view is attached to the "others" fragment only once; later openings
            // reuse the view that is already attached.
            final Fragment fragment = switchMenuEntry("others");
            if (fragment instanceof TabbarRootOtherMenuFragment) {
                TabbarRootOtherMenuFragment tabberRrootFragment = (TabbarRootOtherMenuFragment) fragment;
                if (!tabberRrootFragment.isAlreadyViewAttached()) {
                    tabberRrootFragment.attachTabbarFullscreenMenuView(mTabBarFullscreenRootMenuView);
                }
            }
        }

        return success;
    }

    @Override
    public void onBackPressed() {
        // The menu is marked closed before the default back handling runs.
        setMenuOpened(false);
        super.onBackPressed();
    }

    @Override
    protected TabBarBottomRootMenuView getRootMenuView() {
        return mTabBarBottomRootMenuView;
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    protected void openElementItem(GBBaseBrowsingElementItem itemClicked) {

        // The "others" tab selects its own indicator and opens the fullscreen menu in place of
        // navigating.
        if(itemClicked.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            getRootMenuView().selectElementIndicator(itemClicked.getElementId());
            showMenu();
        } else if(itemClicked instanceof ITabBarElementValidation && ((ITabBarElementValidation) itemClicked).isOnFullscreenMenu() ||
                Settings.getGbsettingsSectionsType(itemClicked.getLinkNavigation().getSectionid()) == SettingsConstants.ModuleType.CLICKTO) {
            GBLinkNavigationController.openLinkNavigation(this, itemClicked.getLinkNavigation(), true);
        } else {
            super.openElementItem(itemClicked);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A request to go back to root or home closes the fullscreen menu first.
        if(intent.getBooleanExtra("navigateToRoot", false) || intent.getBooleanExtra("navigateToHome", false)) {
            hideMenu();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void updateTransversalPlayerBottomMarginWithSystemInsets(GBWindowInsets insets) {
        View transversalPlayerContainer = findViewById(R.id.view_transversal_player_placeholder);
        // The player is lifted by the system bottom inset plus the tab bar height, e.g. a 48 px
        // inset plus a 56 px bar gives a 104 px margin.
        UiUtilsExtKt.setBottomMargin(transversalPlayerContainer, insets.getBottom() + getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height));
    }

    @Override
    protected void updateMenuWithSystemInsets(GBWindowInsets insets) {
        // Padding is used rather than margin, so the bar's background reaches under the system
        // navigation area.
        UiUtilsExtKt.setPaddingBottom(mTabBarBottomRootMenuView, insets.getBottom());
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
