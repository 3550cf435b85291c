/*
 * Hands menu indicators straight to the base recycler adapter and fixes its layout as a
 * single-column linear list, which both side-menu adapters inherit unchanged.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.List;

/** The one-column list of a side menu; its data are the menu's indicators themselves. */
public class BrowsingMenuRecyclerAdapter extends GBBaseRecyclerAdapter<GBBaseBrowsingElementIndicator> {

    public BrowsingMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        super(context, configs, sectionId);
    }

    @Override
    public void addListData(List<GBBaseBrowsingElementIndicator> listData, boolean cleanListBefore) {
        // Forwards the list and the clean flag as they are; nothing is filtered or converted here,
        // because the indicators already are the list's items.
        addGBListIndicators(listData, cleanListBefore);
    }

    @Override
    public int getGBColumnsCount() {
        // Kept at 1 so the column count agrees with the linear layout manager returned below.
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }
}
