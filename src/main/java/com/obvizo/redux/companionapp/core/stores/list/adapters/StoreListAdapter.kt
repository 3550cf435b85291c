/*
 * Wraps each store in an indicator for GBBaseRecyclerAdapter; StoreListIndicator keeps the default
 * reuse flag, so all rows share one view type keyed by its class and recycle each other's cells.
 */
package com.obvizo.redux.companionapp.core.stores.list.adapters

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.indicators.StoreListIndicator

/**
 * One StoreListIndicator a store, in a single column.
 */
class StoreListAdapter(context: Context?, configs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<BaseStoreManagement<*, *>>(context, configs, sectionId) {

    override fun addListData(listData: List<BaseStoreManagement<*, *>>?, cleanListBefore: Boolean) {
        // A null list adds nothing, or with cleanListBefore only empties the list.
        addGBListIndicators(listData?.map { StoreListIndicator(it) }, cleanListBefore)
    }

    override fun getGBColumnsCount(): Int = 1

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType = GBRecyclerLayoutManagerType.LINEAR_LAYOUT
}
