/*
 * Shows the others entries as a white, scrollable column of fixed-height rows, start-aligned and
 * padded on both sides. onAddingElements empties the column, adds rows for the header, body and
 * footer in that order, and then refreshes so the selected row is styled. The rows come from the
 * inherited createEntryView, so clicks and selection styling work as they do in the bottom bar.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.List;

/**
 * The tab bar's "others" menu: a full-screen list with the login row first, then the sections
 * that have no tab. It is shown by TabbarRootOtherMenuFragment.
 */
public class TabBarFullscreenRootMenuView extends AbsTabBarMenuView {

    private LinearLayout mRowsContainer;

    public TabBarFullscreenRootMenuView(Context context) {
        super(context);
    }

    @Override
    protected void initUI() {
        setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(getContext());
        mRowsContainer = new LinearLayout(getContext());
        mRowsContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mRowsContainer);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAddingElements(List<GBBaseBrowsingElementItem> header, List<GBBaseBrowsingElementItem> body,
                                    List<GBBaseBrowsingElementItem> footer) {
        // Clearing first makes each call replace the rows rather than add to them.
        mRowsContainer.removeAllViews();
        addRows(header);
        addRows(body);
        addRows(footer);
        refreshUIElements();
    }

    private void addRows(List<GBBaseBrowsingElementItem> elements) {
        // Both dimensions are read once per list, so every row in it gets the same height and side
        // padding; rows have no vertical padding, so the height alone sets their size.
        int height = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_fullscreen_row_height);
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_fullscreen_row_padding);
        for (GBBaseBrowsingElementItem element : elements) {
            TextView row = createEntryView(element, Gravity.START);
            row.setPadding(padding, 0, padding, 0);
            mRowsContainer.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    protected ViewGroup getEntriesContainer() {
        return mRowsContainer;
    }
}
