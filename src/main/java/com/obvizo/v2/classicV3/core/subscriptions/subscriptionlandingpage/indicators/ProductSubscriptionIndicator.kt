/*
 * Adapts one product to the recycler framework. It creates a bare ProductSubscriptionView for each
 * cell and, when the cell is initialized, puts a ProductSubscriptionFiller in the view's tag. On
 * each refresh it takes that filler back and fills the view with this indicator's product.
 * initCell must run on a view before refreshCell; otherwise the tag holds no filler and the
 * refresh does nothing.
 */
package com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.classicV3.core.subscriptions.models.GBProductDetails
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.fillers.ProductSubscriptionFiller
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.views.ProductSubscriptionView

/**
 * One product of the landing page: a ProductSubscriptionView its filler fills with the product.
 */
class ProductSubscriptionIndicator(product: GBProductDetails, private val isHorizontalDisplay: Boolean) :
    GBRecyclerViewIndicator<ProductSubscriptionView, GBProductDetails, BaseUIParameters>(product) {

    /**
     * The context is asserted non-null, so a null context throws here instead of giving an empty
     * cell.
     */
    override fun getViewCell(context: Context?, parent: ViewGroup?) = ProductSubscriptionView(context!!)

    override fun initCell(viewHolder: GBRecyclerViewHolder<ProductSubscriptionView>?, uiParameters: BaseUIParameters?) {
        // Each cell keeps its filler, which binds whatever product the cell shows next.
        viewHolder?.view?.let { it.tag = ProductSubscriptionFiller(it, isHorizontalDisplay) }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<ProductSubscriptionView>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
        val filler = viewHolder?.view?.tag as? ProductSubscriptionFiller ?: return
        // Missing UI parameters fall back to defaults. Passing false keeps the button's click
        // action, which starts the purchase flow.
        filler.fillCellWithInfo(objectData, uiParameters ?: BaseUIParameters(), false)
    }

    override fun getUIParameters(sectionId: String?) = BaseUIParameters()
}
