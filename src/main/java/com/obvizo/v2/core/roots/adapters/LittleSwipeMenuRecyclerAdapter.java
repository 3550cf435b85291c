package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;

/** The list of the little swipe menu's rows. */
public class LittleSwipeMenuRecyclerAdapter extends BrowsingMenuRecyclerAdapter {

    public LittleSwipeMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        super(context, configs, sectionId);
    }
}
