/*
 * Turns a loaded list of content items into one horizontal banner of map cards for a widget
 * section. createGBWidgetItemsFromDataList trims the list to mNbItems and wraps each GBMaps entry
 * in a GBWidgetMap card whose click opens the map detail screen. It then nests those cards in a
 * single GBWidgetBannerItem in mWidgetItems and calls notifyDataRefreshed. The header overrides
 * give the section a fixed header type with no top border.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap

class WidgetLoaderMapImmersiveCardBanner @JvmOverloads constructor(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderMapBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        // itemsList must not be null, or !! throws. Only the first mNbItems entries are kept: 8
        // items with mNbItems 5 keeps indices 0 to 4, and 3 items keeps all 3. The slice is copied
        // into a new ArrayList, which the click listeners capture.
        val listItems = ArrayList(itemsList!!.subList(0, Math.min(itemsList.size, mNbItems)))
        mWidgetItems.clear()

        // Create the list of widget items we'll be displaying in the section
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId)
        val widgetItems: MutableList<GBWidgetItem> = ArrayList()
        for (i in listItems.indices) {
            // Entries that are not GBMaps get no card, but i still counts them. The first and last
            // flags and the index passed on click are therefore positions in listItems. If
            // listItems[0] is not a map, no card is marked first.
            if (listItems[i] is GBMaps) {
                val map = listItems[i] as GBMaps

                // Cards take their parent section id from the settings lookup for mWidgetId, while
                // the banner below uses mParentSectionWidgetId.
                widgetItems.add(GBWidgetMap.Builder(mWidgetId, 111)
                        .setPlace(map)
                        .setSpanWidth(1.0f)
                        .setId(map.id)
                        .setIsFirstItem(i == 0).setIsLastItem(i == listItems.size - 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(View.OnClickListener {
                            startActivityWithAnim(NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, listItems, i, mContext),
                                    R.anim.activity_forward_enter_lateral_animation,
                                    R.anim.activity_forward_exit_lateral_animation)
                        }
                        )
                        .build())
            }
        }
        // The banner is added only when at least one map card exists. Otherwise mWidgetItems stays
        // empty after the clear, and notifyDataRefreshed still runs. With the header off, the
        // banner takes the top margin and the first-item flag.
        if (!widgetItems.isNullOrEmpty()) {
            mWidgetItems.add(
                    GBWidgetBannerItem.Builder(mWidgetId, 106)
                            .setWidgetItemsList(widgetItems)
                            .setId(mWidgetId + "_BANNER")
                            .setParentWidgetSectionId(mParentSectionWidgetId)
                            .setShoulApplyMarginTop(!headerEnabled)
                            .setShoulApplyMarginBottom(true)
                            .setShouldApplyPaddingTop(true)
                            .setShouldApplyPaddingBottom(true)

                            .setIsFirstItem(!headerEnabled)
                            .setIsLastItem(true)
                            .build())
        }

        notifyDataRefreshed()
    }

    override fun getHeaderType(): Int {
        return 98
    }

    override fun applyTopBorderToHeader(): Boolean {
        return false
    }
}
