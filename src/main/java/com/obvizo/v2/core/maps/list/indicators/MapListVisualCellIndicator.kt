/*
 * Binds a GBMaps item to a MapsListVisualCell in a recycler list. getUIParameters builds
 * section-specific parameters from a section id, initCell applies them to the cell's layout and
 * margins, and refreshCell fills the cell from objectData: slideshow pictures, title, optional
 * subtitle, address and distance, plus a favorite toggle when the toolbar is enabled. Most choices
 * read per-section values from Settings through uiParameters.mSectionId, so the same item can
 * render differently in different sections.
 */
package com.obvizo.v2.core.maps.list.indicators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.content.GBMaps
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.core.maps.list.views.MapsListVisualCell
import com.obvizo.v2.data.Settings

class MapListVisualCellIndicator(item: GBMaps) : GBRecyclerViewIndicator<MapsListVisualCell, GBMaps, MapsListVisualCell.MapsListVisualCellUIParams>(item) {

    /**
     * Only used as the log tag for the distance debug lines in refreshCell.
     */
    private val TAG = MapListVisualCellIndicator::class.java.simpleName

    override fun getViewCell(context: Context, parent: ViewGroup): MapsListVisualCell {
        return MapsListVisualCell(context)
    }

    override fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder<MapsListVisualCell>, uiParameters: MapsListVisualCell.MapsListVisualCellUIParams) {
        gbRecyclerViewHolder.view.initUI(uiParameters)
        // Handle margins
        gbRecyclerViewHolder.view.mCellMargins.bottom = 0
        gbRecyclerViewHolder.view.setCellMargins(uiParameters)
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder<MapsListVisualCell>, adapter: GBBaseRecyclerAdapter<*>?, uiParameters: MapsListVisualCell.MapsListVisualCellUIParams, position: Int, columnPosition: Int) {
        val mapCell = viewHolder.view

        // Fixed at false, so neither configurePremiumItem call below asks for the label.
        val shouldDisplayLabel = false

        // The number of slideshow pictures is capped by a per-section setting, and the default
        // bitmap is passed along with the images.
        mapCell.mSlideShowCell.setPicturesInSlideshow(
                objectData.images,
                Settings.getGbsettingsSectionsSlideshowLimit(uiParameters.mSectionId),
                uiParameters.mDefaultBitmap
        )

        // Subscription items use the overload that also takes the title font size.
        if (objectData.isAvailableForSubscription) {
            mapCell.mTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title, shouldDisplayLabel)
        } else {
            mapCell.mTitleView.configurePremiumItem(objectData.title, shouldDisplayLabel)
        }

        //SUBTITLE
        val subTitleString = Settings.getGbsettingsSectionsInfosTemplate(uiParameters.mSectionId)
        // The subtitle is shown only if infos are enabled, the section template is valid and the
        // template is still valid after replaceTagsInString fills in the item's tags; for example,
        // a template whose tag replacement yields an empty string hides the subtitle.
        if (uiParameters.mInfosEnabled && Utils.isStringValid(subTitleString)) {
            val formattedSubtitle = objectData.replaceTagsInString(subTitleString)
            if (Utils.isStringValid(formattedSubtitle)) {
                mapCell.mSubTitle.visibility = View.VISIBLE
                mapCell.mSubTitle.text = formattedSubtitle
            } else {
                mapCell.mSubTitle.visibility = View.GONE
            }
        } else {
            mapCell.mSubTitle.visibility = View.GONE
        }

        // ADDRESS
        if (uiParameters.mShowAddress) {
            // When mShowAddress is false, the address container's visibility is not changed here
            // at all.
            if (Utils.isStringNonNull(objectData.address)) {
                mapCell.mBottomInfoContainer.visibility = View.VISIBLE
                // The location icon is generated on every bind, colored with the text font color
                // so it matches the address text.
                mapCell.mBottomInfoIcon.background = BitmapDrawable(mapCell.resources,
                        UiUtils.generateSettingsColoredIconBitmap("location", uiParameters.mTextFont.color))
                mapCell.mBottomInfoText.text = objectData.address
            } else {
                mapCell.mBottomInfoContainer.visibility = View.GONE
            }
        }

        val showToolbar = uiParameters.mShowToolbar

        //DISTANCE
        if (Utils.isStringValid(objectData.distanceString) && !Settings.getGbsettingsSectionDistancedisabled(uiParameters.mSectionId)) {
            // A distance is hidden for items that are available for subscription but not the full
            // version, even when a distance string exists and distance is enabled for the section.
            if (objectData.isAvailableForSubscription && !objectData.isFullVersion) {
                mapCell.slideshowBottomStartInfo.visibility = View.GONE
            } else {
                GBLog.d(TAG, objectData.distanceString)
                mapCell.slideshowBottomStartInfo.visibility = View.VISIBLE
                mapCell.slideshowBottomStartInfo.text = objectData.distanceString
            }
        } else {
            GBLog.d(TAG, "NO GEOLOC")
            mapCell.slideshowBottomStartInfo.visibility = View.GONE
        }

        // The bookmark icon shows the favorite state as it is at bind time.
        if (showToolbar) {
            // Init fav
            if (DataManager.instance().isFavorite(objectData)) {
                mapCell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
            } else {
                mapCell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
            }

            // The click handler checks isFavorite again when tapped instead of reusing the state
            // from bind, so the toggle follows the stored state at that moment.
            mapCell.mSlideShowCell.mTopRightActionContent.setOnClickListener { v ->
                // touch feedback
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, v)


                // Manage fav insert or deletion
                if (DataManager.instance().isFavorite(objectData)) {
                    DataManager.instance().deleteFavorite(objectData)
                    mapCell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_add"))
                } else {
                    DataManager.instance().addFavorite(objectData, uiParameters.mSectionId)
                    // Favorite stats are tracked only when an item is added, not when it is
                    // removed.
                    StatsManager.getInstance().trackItemFavorite(objectData, uiParameters.mSectionId, objectData.thumbnail)
                    mapCell.mSlideShowCell.mTopRightActionIcon.setImageBitmap(UiUtils.generateSettingsIconBitmap("bookmark_remove"))
                }
            }
        }
    }


    /**
     * A new parameters object is built for each call from the section id.
     */
    override fun getUIParameters(sectionId: String): MapsListVisualCell.MapsListVisualCellUIParams {
        return MapsListVisualCell.MapsListVisualCellUIParams().generateParameters(sectionId)
    }
}
