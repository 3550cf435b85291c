/*
 * Splits the root elements between a row of equal-width tabs and the fullscreen others menu.
 * onAddingElements rebuilds the tabs from the body entries. It appends an others tab when the body
 * has more than MAX_TABS entries or the header is not empty. Header, overflow and footer entries,
 * each wrapped as a TabBarBrowsingElementItem, go to the attached fullscreen menu.
 * attachFullscreenMenuView has to be called before elements arrive, or that others list is handed
 * to no menu.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar at the bottom of the tab bar root: one tab per root section. With more sections than
 * {@link #MAX_TABS}, the last tab is "others", which opens the fullscreen menu holding the rest
 * (and the login row).
 */
public class TabBarBottomRootMenuView extends AbsTabBarMenuView {

    public static final int MAX_TABS = 5;
    public static final String OTHERS_ELEMENT_ID = "others";

    private LinearLayout mTabsContainer;
    private TabBarFullscreenRootMenuView mFullscreenMenuView;

    public TabBarBottomRootMenuView(Context context) {
        super(context);
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUI() {
        mTabsContainer = new LinearLayout(getContext());
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setBackgroundColor(getResources().getColor(R.color.browsing_tabbar_background_color));
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)));
    }

    /** The fullscreen "others" menu gets the entries that have no tab. */
    public void attachFullscreenMenuView(TabBarFullscreenRootMenuView fullscreenMenuView) {
        mFullscreenMenuView = fullscreenMenuView;
    }

    @Override
    protected void onAddingElements(List<GBBaseBrowsingElementItem> header, List<GBBaseBrowsingElementItem> body,
                                    List<GBBaseBrowsingElementItem> footer) {
        mTabsContainer.removeAllViews();
        // The others tab also appears with five or fewer body entries when a header exists, since
        // header entries are listed only in the fullscreen menu.
        boolean withOthers = body.size() > MAX_TABS || !header.isEmpty();
        // With the others tab, four slots are left for body entries: 7 body entries give 4 tabs
        // plus others, and 3 entries with a header give 3 tabs plus others. Without it, every body
        // entry gets a tab.
        int tabCount = withOthers ? Math.min(body.size(), MAX_TABS - 1) : body.size();
        List<GBBaseBrowsingElementItem> others = new ArrayList<>();
        for (GBBaseBrowsingElementItem element : header) {
            // Entries sent to the fullscreen menu are wrapped with true; tab entries are wrapped
            // with false.
            others.add(new TabBarBrowsingElementItem(element, true));
        }
        for (int i = 0; i < body.size(); i++) {
            if (i < tabCount) {
                addTab(new TabBarBrowsingElementItem(body.get(i), false));
            } else {
                others.add(new TabBarBrowsingElementItem(body.get(i), true));
            }
        }
        for (GBBaseBrowsingElementItem element : footer) {
            others.add(new TabBarBrowsingElementItem(element, true));
        }
        if (withOthers) {
            // The others entry is a plain element with the others id and the
            // GBELEMENT_TABBAROTHERMENU type, titled from resources and added after the body tabs.
            addTab(new GBBaseBrowsingElementItem(OTHERS_ELEMENT_ID, GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU,
                    GBBaseBrowsingElementItem.BrowsingElementLocation.BODY, null,
                    getResources().getString(R.string.browsing_tabbar_others), null, 0));
        }
        if (mFullscreenMenuView != null) {
            mFullscreenMenuView.setElements(others);
        }
        refreshUIElements();
    }

    private void addTab(GBBaseBrowsingElementItem element) {
        TextView tab = createEntryView(element, Gravity.CENTER_HORIZONTAL);
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    protected ViewGroup getEntriesContainer() {
        return mTabsContainer;
    }
}
