/*
 * Wraps each store product in a ProductSubscriptionIndicator and passes them to the base recycler
 * adapter, which shows them in a single-column linear list. Each indicator learns when it is
 * created whether that list runs horizontally.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.adapters

import android.content.Context
import android.widget.LinearLayout
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators.ProductSubscriptionIndicator

/**
 * The landing page's products, one cell each, stacked or side by side as the configs' orientation
 * says.
 */
class SubscriptionsProductsAdapter(context: Context, configs: GBBaseAdapterConfigs) :
    GBBaseRecyclerAdapter<GBProductDetails>(context, configs, "") {

    override fun addListData(listData: List<GBProductDetails>?, cleanListBefore: Boolean) {
        val isHorizontalDisplay = adapterConfigs.layoutManagerOrientation == LinearLayout.HORIZONTAL
        // A null list counts as empty. The orientation is read on each call, so indicators added
        // earlier keep the value they were built with.
        addGBListIndicators(listData.orEmpty().map { ProductSubscriptionIndicator(it, isHorizontalDisplay) }, cleanListBefore)
    }

    override fun getGBColumnsCount() = 1

    override fun getLayoutManagerType() = GBRecyclerLayoutManagerType.LINEAR_LAYOUT
}
