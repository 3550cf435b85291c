/*
 * Feeds recorded GlobalActionEntity items into GBBaseRecyclerAdapter by wrapping each in an
 * indicator; view types, cell creation and binding stay in the base class.
 */
package com.obvizo.redux.companionapp.core.actions.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.redux.companionapp.core.actions.list.indicators.ActionListIndicator
import com.obvizo.redux.companionapp.models.GlobalActionEntity

/**
 * One ActionListIndicator a recorded action, in a single column.
 */
class ActionListAdapter(context: Context?, configs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GlobalActionEntity>(context, configs, sectionId) {

    override fun addListData(listData: List<GlobalActionEntity>?, cleanListBefore: Boolean) {
        // A null list yields null, so the base appends nothing, or with cleanListBefore only
        // empties the list.
        addGBListIndicators(listData?.map { ActionListIndicator(it) }, cleanListBefore)
    }

    override fun getGBColumnsCount(): Int = 1

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT
}
