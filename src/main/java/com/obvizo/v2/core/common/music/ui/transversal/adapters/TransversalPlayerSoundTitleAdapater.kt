/*
 * A horizontal, single-column recycler adapter that turns each PlayerSound into a title cell whose
 * width follows a shared LiveData. Incoming lists are wrapped one-to-one in
 * TransversalPlayerSoundTitleIndicator objects and handed to the base adapter together with
 * cleanListBefore.
 */
package com.obvizo.v2.core.common.music.ui.transversal.adapters

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.music.PlayerSound
import com.obvizo.v2.core.common.music.ui.transversal.indicators.TransversalPlayerSoundTitleIndicator

class TransversalPlayerSoundTitleAdapater(c: Context, sectionId: String?,
                                          private var cellWidthLiveData: LiveData<Int>)
    : GBBaseRecyclerAdapter<PlayerSound>(c, GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(
        LinearLayoutManager.HORIZONTAL).build(), sectionId) {
    override fun addListData(listData: MutableList<PlayerSound>?, cleanListBefore: Boolean) {
        val list = mutableListOf<GBRecyclerViewIndicator<*, *, *>>()
        // A null list adds no indicators, but the empty list is still passed on with
        // cleanListBefore.
        listData?.forEach {
            // Every indicator receives the same LiveData, so a single width value sizes all
            // titles.
            list.add(TransversalPlayerSoundTitleIndicator(it, cellWidthLiveData))
        }
        addGBListIndicators(list, cleanListBefore)
    }

    override fun getLayoutManagerType(): GBRecyclerLayoutManagerType {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }

    override fun getGBColumnsCount(): Int {
        return 1
    }

}
