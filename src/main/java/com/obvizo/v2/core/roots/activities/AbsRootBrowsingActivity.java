package com.obvizo.v2.core.roots.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.geoloc.manager.GBLocationAlertPopupManager;
import com.obvizo.v2.modules.ads.AdsModuleManager;

import java.util.List;

/**
 * Base of the root activities, one per root type (Settings.getGbsettingsRootType()). The subclass
 * inflates its menu into {@link #getMenuContainer()} and calls {@link #initUI()}: the menu gets the
 * entries of the settings and the first root section (home) opens. Menu entries come back through
 * BrowsingMenuControllerHelper's broadcasts.
 * Extras: "sectionId" opens that section, "deepLink" then opens an app link (gbapp://…) above.
 */
public abstract class AbsRootBrowsingActivity<T extends AbsRootMenuView> extends RootActivity
        implements BrowsingMenuControllerHelper.Listener {

    public static final String EXTRA_DEEP_LINK = "deepLink";

    private BroadcastReceiver mMenuReceiver;
    private boolean mMenuOpened;
    private String mShownEntryId;

    protected abstract T getRootMenuView();

    protected abstract BrowsingSettings.GBBrowsingModeType getBrowsingModeType();

    protected abstract void updateMenuWithSystemInsets(GBWindowInsets insets);

    /** Navigation levels the root itself counts for (1 when its menu is a level of its own). */
    protected abstract int getInitialNavigationDepth();

    protected abstract boolean isAdCoveredByMenuWhenOpened();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browsing_root_activity);
        // the root is where navigation starts: the levels opened above it count from its own
        GBApplication.initNavigationDepth(getInitialNavigationDepth());
        mMenuReceiver = BrowsingMenuControllerHelper.register(this, this);
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, this::onSystemInsetsChanged);
        // The app's first screen: the consent form (when due), then the one-time location disclosure.
        if (savedInstanceState == null && AdsModuleManager.getInstance().isModuleActivated()) {
            AdsModuleManager.getInstance().getBridgeImplementation().getTcfv2PopupManager()
                    .initTcfv2Popup(this, false, () -> GBLocationAlertPopupManager.INSTANCE.initLocationAlertPopup(this));
        } else if (savedInstanceState == null) {
            GBLocationAlertPopupManager.INSTANCE.initLocationAlertPopup(this);
        }
    }

    @Override
    protected void onDestroy() {
        BrowsingMenuControllerHelper.unregister(this, mMenuReceiver);
        super.onDestroy();
    }

    protected ViewGroup getMenuContainer() {
        return findViewById(R.id.root_menu_container);
    }

    public String getRootSectionId() {
        return NavigationAndDetailsFactory.ROOT_ID;
    }

    /** Fills the menu and opens the section asked for, else the first root section. */
    protected void initUI() {
        T menu = getRootMenuView();
        if (menu != null) {
            List<GBBaseBrowsingElementItem> elements = BrowsingMenuControllerHelper.getRootElements();
            menu.setElements(elements);
            menu.setIndicators(BrowsingIndicatorsManager.getListIndicators(getBrowsingModeType(), elements));
        }
        if (mCurrentSectionId == null) {
            String sectionId = getIntent().getStringExtra("sectionId");
            openSectionId(sectionId != null ? sectionId : BrowsingSettings.getRootFirstSectionSectionId());
            openDeepLink(getIntent());
            // an app whose members sign in first (classic accounts, until the login is skipped)
            if (GBApiUserHelper.INSTANCE.getHasLogin() && GBApiUserHelper.INSTANCE.showRootLoginView()) {
                GBLoginActivity.startActivity(this, 0);
            }
        } else if (menu != null) {
            menu.selectElementIndicator(mCurrentSectionId);
        }
    }

    private void openDeepLink(Intent intent) {
        String link = intent.getStringExtra(EXTRA_DEEP_LINK);
        if (link != null) {
            intent.removeExtra(EXTRA_DEEP_LINK);
            GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createSectionContext(this, link, null));
        }
    }

    @Override
    public void openSectionId(String sectionId) {
        switchMenuEntry(sectionId);
    }

    /**
     * Shows the entry in the section container: a section's screen, or for "others" the tab bar's
     * fullscreen menu. Returns the fragment shown.
     */
    protected Fragment switchMenuEntry(String entryId) {
        if (TabBarBottomRootMenuView.OTHERS_ELEMENT_ID.equals(entryId)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(entryId);
            if (fragment == null || !entryId.equals(mShownEntryId)) {
                fragment = new TabbarRootOtherMenuFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.root_section_container, fragment, entryId).commitNow();
            }
            mShownEntryId = entryId;
            return fragment;
        }
        super.openSectionId(entryId);
        if (entryId != null && entryId.equals(mCurrentSectionId)) {
            mShownEntryId = entryId;
            if (getRootMenuView() != null) {
                getRootMenuView().selectElementIndicator(entryId);
            }
        }
        return getCurrentSectionFragment();
    }

    public boolean isMenuOpened() {
        return mMenuOpened;
    }

    protected void setMenuOpened(boolean opened) {
        mMenuOpened = opened;
    }

    /** Roots whose menu is not always on screen (old grid, swipe, little swipe) open it from the sections' navbar. */
    protected boolean hasNavbarMenuButton() {
        return false;
    }

    @Override
    public CommonNavbarButton createMenuButton(Context context, String sectionId) {
        return hasNavbarMenuButton() && getRootMenuView() != null ? CommonNavbarButton.createMenuButton(context, sectionId) : null;
    }

    @Override
    public boolean showMenu() {
        if (getRootMenuView() == null || mMenuOpened) {
            return false;
        }
        mMenuOpened = true;
        getRootMenuView().onShowMenu();
        return true;
    }

    /** Closes the menu and shows the current section again if the menu had taken its place. */
    public void hideMenu() {
        if (mMenuOpened) {
            mMenuOpened = false;
            if (getRootMenuView() != null) {
                getRootMenuView().onHiddingMenu();
            }
        }
        if (mShownEntryId != null && !mShownEntryId.equals(mCurrentSectionId) && mCurrentSectionId != null) {
            switchMenuEntry(mCurrentSectionId);
        }
    }

    @Override
    public void onHideMenuAction() {
        hideMenu();
    }

    @Override
    public void onOpenElementAction(GBBaseBrowsingElementItem item) {
        openElementItem(item);
    }

    /** An entry of the menu was picked (the login row leads to the profile section). */
    protected void openElementItem(GBBaseBrowsingElementItem item) {
        hideMenu();
        postOpenElementItem(item);
    }

    /** A root section opens in the root; other links (sections above it, urls) open as links. */
    protected void postOpenElementItem(GBBaseBrowsingElementItem item) {
        GBLinkNavigation link = item.getLinkNavigation();
        if (link == null) {
            return;
        }
        if (link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                && BrowsingUtils.hasSectionOnNavigationElements(link.getSectionid())
                && Settings.getGbsettingsSectionsType(link.getSectionid()) != SettingsConstants.ModuleType.CLICKTO) {
            openSectionId(link.getSectionid());
        } else {
            GBLinkNavigationController.openLinkNavigation(this, link, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("navigateToRoot", false) || intent.getBooleanExtra("navigateToHome", false)) {
            openSectionId(BrowsingSettings.getRootFirstSectionSectionId());
        } else if (intent.getStringExtra("sectionId") != null) {
            openSectionId(intent.getStringExtra("sectionId"));
        }
        openDeepLink(intent);
    }

    /**
     * Back closes the menu, then (for roots that count as a level) goes back to the first section,
     * then leaves.
     */
    @Override
    public void onBackPressed() {
        String firstSectionId = BrowsingSettings.getRootFirstSectionSectionId();
        if (mMenuOpened || (mShownEntryId != null && !mShownEntryId.equals(mCurrentSectionId))) {
            hideMenu();
        } else if (getInitialNavigationDepth() > 0 && firstSectionId != null && !firstSectionId.equals(mCurrentSectionId)) {
            openSectionId(firstSectionId);
        } else {
            super.onBackPressed();
        }
    }

    protected void onSystemInsetsChanged(GBWindowInsets insets) {
        updateMenuWithSystemInsets(insets);
        updateTransversalPlayerBottomMarginWithSystemInsets(insets);
    }

    protected void updateTransversalPlayerBottomMarginWithSystemInsets(GBWindowInsets insets) {
        View transversalPlayerContainer = findViewById(R.id.view_transversal_player_placeholder);
        UiUtilsExtKt.setBottomMargin(transversalPlayerContainer, insets.getBottom());
    }
}
