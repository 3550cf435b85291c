/*
 * Binds a GBMaps item to a MapsListSplitCell: title, optional subtitle, address, distance and
 * thumbnail, then limits the text lines, sets borders, divider and top padding. Borders depend on
 * margins and position: the top border only for position 0 when mMarginTop is positive, the bottom
 * one only for the last item (gbItemsCount - 1) when mMarginBottom is positive. The divider is
 * hidden only on the last item. Per-section flags come from getUIParameters and Settings via
 * mSectionId.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.maps.list.views.MapsListSplitCell
import com.obvizo.v2.data.Settings

class MapsListSplitCellIndicator(item: GBMaps) : GBRecyclerViewIndicator<MapsListSplitCell, GBMaps, MapsListSplitCell.MapsListSplitCellUIParams>(item) {

    /**
     * Line budget given to the text limiter built in refreshCell, shared by the title rule and,
     * when present, the subtitle rule.
     */
    private val TOTAL_TEXT_LINES = 4

    override fun getViewCell(context: Context, parent: ViewGroup?): MapsListSplitCell {
        return MapsListSplitCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<MapsListSplitCell>, uiParameters: MapsListSplitCell.MapsListSplitCellUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapsListSplitCell>, adapter: GBBaseRecyclerAdapter<*>, uiParameters: MapsListSplitCell.MapsListSplitCellUIParams, position: Int, columnPosition: Int) {
        val mapSplitCell = viewHolder.view

        // Subscription items pass the title font size as well; unlike the visual cell, no label
        // flag is given.
        if (objectData.isAvailableForSubscription) {
            mapSplitCell.itemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
        } else {
            mapSplitCell.itemTitleView.configurePremiumItem(objectData.title)
        }

        // SUBTITLE
        val subTitleString = Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId)
        // Same rule as the visual cell: infos flag, a valid template, and a valid result after tag
        // replacement are all needed, otherwise the subtitle is GONE.
        if (uiParameters.mShowInfos && Utils.isStringValid(subTitleString)) {
            val formattedSubtitle = objectData.replaceTagsInString(subTitleString)
            if (Utils.isStringValid(formattedSubtitle)) {
                mapSplitCell.subtitle.visibility = View.VISIBLE
                mapSplitCell.subtitle.text = formattedSubtitle
            } else {
                mapSplitCell.subtitle.visibility = View.GONE
            }
        } else {
            mapSplitCell.subtitle.visibility = View.GONE
        }

        // ADDRESS
        if (uiParameters.mShowAddress) {
            // As in the visual cell, the address container is left untouched when mShowAddress is
            // false.
            if (Utils.isStringNonNull(objectData.address)) {
                mapSplitCell.addressContainer.visibility = View.VISIBLE
                mapSplitCell.address.configureCustomItem(
                        22,
                        UiUtils.generateSettingsColoredIconBitmap("location", uiParameters.mTextFont.color),
                        objectData.address
                )
            } else {
                mapSplitCell.addressContainer.visibility = View.GONE
            }
        }

        // DISTANCE
        if (Utils.isStringValid(objectData.distanceString) && !Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)) {
            // Subscription items that are not the full version never show a distance, whatever the
            // section setting.
            if (objectData.isAvailableForSubscription && !objectData.isFullVersion) {
                mapSplitCell.distance.visibility = View.GONE
            } else {
                mapSplitCell.distance.visibility = View.VISIBLE
                mapSplitCell.distance.text = objectData.distanceString
            }
        } else {
            mapSplitCell.distance.visibility = View.GONE
        }

        // Handle ellipsize
        val fieldsLimiter = TextLinesLimiterHandler
                .TextLinesLimiterBuilder()
                .setObservedView(mapSplitCell)
                .addRule(mapSplitCell.itemTitleView.titleView, 0, 3)
                .setMaxLines(TOTAL_TEXT_LINES)

        // The subtitle rule is added only when the subtitle is not GONE, so a hidden subtitle has
        // no rule in the limiter; the title rule is always added.
        if (mapSplitCell.subtitle.visibility != View.GONE)
            fieldsLimiter.addRule(mapSplitCell.subtitle, 1, 2)

        fieldsLimiter.build()


        // The thumbnail is loaded only when mShowThumb is set; the default bitmap is passed to the
        // loader with the image.
        if (uiParameters.mShowThumb) {
            DataManager.instance().loadItemImage(objectData.largeThumbnailByDensity, mapSplitCell.icon, uiParameters.mDefaultBitmap)
        }

        // Rounded borders behavior
        mapSplitCell.showBorders(
                uiParameters.mMarginLeft > 0,
                uiParameters.mMarginTop > 0 && position == 0,
                uiParameters.mMarginRight > 0,
                (uiParameters.mMarginBottom > 0 && position == adapter.gbItemsCount - 1)
        )

        // Separators behavior
        mapSplitCell.showDivider(position != adapter.gbItemsCount - 1)


        // The first row gets the bottom sheet grapple height plus the common padding on top, while
        // every other row uses the common cell padding; both values come from resources in pixels.
        if (position == 0) {
            mapSplitCell.setCustomTopPadding(GBBottomSheet.grappleHeight + mapSplitCell.resources.getDimensionPixelOffset(R.dimen.common_padding))
        } else {
            mapSplitCell.setCustomTopPadding(mapSplitCell.resources.getDimensionPixelSize(R.dimen.common_cell_padding))
        }

    }

    /**
     * A new parameters object is built for each call from the section id.
     */
    override fun getUIParameters(sectionId: String): MapsListSplitCell.MapsListSplitCellUIParams {
        return MapsListSplitCell.MapsListSplitCellUIParams().generateParameters(sectionId)
    }


}
