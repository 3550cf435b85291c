/*
 * Gives the swipe menu its own adapter type, with the single-column list of its parent unchanged.
 */
package com.obvizo.v2.core.roots.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;

/** The list of the swipe menu's rows. */
public class SwipeMenuRecyclerAdapter extends BrowsingMenuRecyclerAdapter {

    public SwipeMenuRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        super(context, configs, sectionId);
    }
}
