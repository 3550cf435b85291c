/*
 * Feeds GBPush records to the shared recycler adapter by wrapping each one in a
 * PushListV3Indicator.
 */
package com.obvizo.v2.classicV3.core.users.push.adapter

import android.content.Context
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.classicV3.core.users.push.indicator.PushListV3Indicator
import com.obvizo.v2.core.data.models.GBPush

/**
 * The push history: one PushListV3Cell row per received push, in the order given.
 */
class PushListV3Adapter(context: Context, configs: GBBaseAdapterConfigs, sectionId: String) :
    GBBaseRecyclerAdapter<GBPush>(context, configs, sectionId) {

    override fun addListData(listData: List<GBPush>?, cleanListBefore: Boolean) {
        // A null list becomes empty. With cleanListBefore true, that still clears the rows already
        // shown.
        addGBListIndicators(listData.orEmpty().map { PushListV3Indicator(it) }, cleanListBefore)
    }

    /**
     * One column in a linear layout gives a plain vertical list.
     */
    override fun getGBColumnsCount() = 1

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT
}
