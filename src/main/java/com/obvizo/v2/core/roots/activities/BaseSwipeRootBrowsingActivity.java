package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

/**
 * Root whose menu is a side panel over the sections, pulled from the left edge or opened by the
 * navbar's menu button; it starts open when root → browsing → startopen says so.
 */
public abstract class BaseSwipeRootBrowsingActivity<T extends AbsRootMenuView> extends AbsRootBrowsingActivity<T> {

    private DrawerLayout mDrawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browsing_root_swipe_activity);
        mDrawerLayout = findViewById(R.id.root_drawer_layout);
        getMenuContainer().addView(getRootMenuView());
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                showMenu();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                hideMenu();
            }
        });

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
    public boolean showMenu() {
        if (!super.showMenu()) {
            return false;
        }
        mDrawerLayout.openDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void hideMenu() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
        super.hideMenu();
    }

    /** The side menu is not a navigation level: back from a section leaves the root. */
    @Override
    protected int getInitialNavigationDepth() {
        return 0;
    }

    @Override
    protected boolean isAdCoveredByMenuWhenOpened() {
        return false;
    }
}
