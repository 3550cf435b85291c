/*
 * Builds a horizontal banner of podcast cards for a widget section from a loaded item list.
 * createGBWidgetItemsFromDataList runs the base version, then trims the list to mNbItems and wraps
 * each GBSound in a GBWidgetPodcast card that shares widgetPlaylist. It nests those cards in one
 * GBWidgetBannerItem in mWidgetItems before calling notifyDataRefreshed. Clicking a card opens the
 * sound detail screen for that card's position in the trimmed list.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders

import android.content.Context
import android.view.View
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.widgets.GBWidgetBannerItem
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast
import com.obvizo.v2.data.Settings
import org.apache.commons.lang3.StringUtils

class WidgetLoaderPodcastImmersiveCardBanner @JvmOverloads constructor(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener) : WidgetLoaderPodcastBase(context, widgetId, listener) {

    override fun createGBWidgetItemsFromDataList(itemsList: MutableList<GBItem>?) {
        super.createGBWidgetItemsFromDataList(itemsList)
        // itemsList must be non-null or !! throws. For example, 10 items with mNbItems 4 keeps the
        // first 4, copied into a new list that the click listeners capture.
        val listItems = ArrayList(itemsList!!.subList(0, Math.min(itemsList.size, mNbItems)))
        // Clearing here drops anything the super call put into mWidgetItems, so only the banner
        // built below remains.
        mWidgetItems.clear()

        // Create the list of widget items we'll be displaying in the section
        val headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId)
        val widgetItems: MutableList<GBWidgetItem> = ArrayList()
        for (i in listItems.indices) {
            val item = listItems[i]
            // Entries that are not GBSound are skipped but keep their index. The first and last
            // flags and the detail index therefore match positions in listItems, not in
            // widgetItems.
            if (item is GBSound) {
                widgetItems.add(
                        GBWidgetPodcast.Builder(mWidgetId, 116)
                                .setGBSound(item)
                                .setPlaylist(widgetPlaylist)
                                .setId(item.getId())
                                .setIsFirstItem(i == 0)
                                .setIsLastItem(i == listItems.size - 1)
                                .setParentWidgetSectionId(mParentSectionWidgetId)
                                .setClickListener(View.OnClickListener {
                                    // The section id is parsed to an int only when
                                    // StringUtils.isNumeric accepts it: "42" gives 42, while
                                    // "home" gives -1.
                                    startActivityWithAnim(
                                            NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, listItems, i, mContext,
                                                    Settings.getGbsettingsSectionsService(mParentSectionWidgetId),
                                                    if (StringUtils.isNumeric(mParentSectionWidgetId)) Integer.parseInt(mParentSectionWidgetId) else -1,
                                                    widgetId),
                                            R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation)
                                })
                                .build()
                )
            }
        }
        // No banner is added when no GBSound was found. notifyDataRefreshed still runs, with
        // mWidgetItems empty.
        if (!widgetItems.isNullOrEmpty()) {
            mWidgetItems.add(GBWidgetBannerItem.Builder(mWidgetId, 106)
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

    /**
     * @return The type of header to use inside the section.
     */
    override fun getHeaderType(): Int {
        return 98
    }

    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    /**
     * @return `true`: the items number from the source is limited to the number of items required by the widget
     */
    override fun hasLimitedWidgetItems(): Boolean {
        return true
    }
}
