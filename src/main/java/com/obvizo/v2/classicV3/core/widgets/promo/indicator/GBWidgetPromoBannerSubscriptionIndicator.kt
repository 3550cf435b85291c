/*
 * Supplies the promo banner widget that invites the user to subscribe. It creates a fresh
 * subscription cell and styles it from its parameters with margins, corners and an optional
 * background image. It also wires the action button to the subscription navigation.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.indicator

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.classicV3.core.users.utils.NavigationV3Utils
import com.obvizo.v2.classicV3.core.widgets.promo.views.WPromoSubscriptionCell
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator

class GBWidgetPromoBannerSubscriptionIndicator(widgetItem: GBWidgetItem) :
    WidgetBaseIndicator(widgetItem) {

    override fun getViewCell(context: Context, parent: ViewGroup): View {
        return WPromoSubscriptionCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<View?>, uiParameters: CommonListCellBaseUIParameters) {
        // Both casts require the parameters produced by getUIParameters and a view created by
        // getViewCell; anything else throws a ClassCastException.
        val iparams = uiParameters as WPromoSubscriptionCell.PromoSubscriptionCellUIparams
        val cell = gbRecyclerViewHolder.itemView as WPromoSubscriptionCell
        cell.initUI(iparams)
        manageMargins(cell, iparams, 0, 1)
        manageWidgetCorners(cell, iparams)

        // The background image view is made visible only when the image is present and valid;
        // otherwise its visibility is left as the cell set it.
        if(iparams.backgroundImage!=null && iparams.backgroundImage?.isValid() == true){
            cell.viewBackgroundImage?.visibility = View.VISIBLE
            cell.viewBackgroundImage?.setGBSettingsImage(iparams.backgroundImage, true)
        }

        if(Utils.isStringValid(iparams.actionButtonTitle)){
            // No listener is attached here when the button title is not valid. When one is
            // attached, it passes true as navigateToProfile to the subscription navigation.
            cell.viewButton?.setOnClickListener{
                NavigationV3Utils.initSubscriptionNavigation(cell.context, true)
            }
        }

    }

    override fun getUIParameters(sectionId: String): CommonListCellBaseUIParameters? {
        return WPromoSubscriptionCell.PromoSubscriptionCellUIparams().generateWidgetParameters(sectionId, widgetItem.widgetId)
    }

    override fun isViewAllowedReuse(): Boolean {
        return false
    }
}
