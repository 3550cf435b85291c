/*
 * Builds a classic list of podcast cells and can mix native ads in at a set start index and
 * frequency. The cells are styled from one shared set of UI parameters and the widget settings. A
 * cell's list position counts the ads placed before it, and that position decides first and last
 * styling such as margins, borders and corners. A tap still opens the sound detail screen with the
 * sound's index in the ad-free list. Helper methods turn the color and margin settings into
 * padding decisions for the cells and the header.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastListClassic extends WidgetLoaderPodcastBase {

    public WidgetLoaderPodcastListClassic(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> contentItemList) {

        // The base class handles the content first. mWidgetItems is cleared right after, so any
        // cells it added are thrown away and only its other effects remain.
        super.createGBWidgetItemsFromDataList(contentItemList);

        // Keeps at most mNbItems entries. The click listeners index into this copy, which holds no
        // ads.
        final ArrayList<GBItem> items = new ArrayList<>(contentItemList.subList(0,
                Math.min(contentItemList.size(), (int) mNbItems)));

        mWidgetItems.clear();

        final WPodcastListClassicCell.WPodcastListClassicCellUIParameters parameters = new WPodcastListClassicCell.WPodcastListClassicCellUIParameters();
        // Fills the parameters once from the section and widget ids. All cells share this one
        // object.
        parameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        final boolean isTitleEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final String sectionWidgetId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);

        // Ads are only placed when the ads module is active, the native ads manager allows them
        // for this section, the content is not from cache and the widget setting enables them.
        boolean shouldInsertNativeAds = AdsModuleManager.getInstance().isModuleActivated() &&
                AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(sectionWidgetId)
                && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId);

        boolean isListItemHasHorizontalsPadding = shouldApplyHorizontalsPadding(parameters);

        // The start index is 1-based, since it is compared against i after subtracting one below.
        // Both values are read even when no ads will be placed.
        int frequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
        int startingIndex = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId);
        int numberOfAds = 0;
        int listNewSize = items.size();
        if (shouldInsertNativeAds) {
            // The ad count comes from the native ads manager. Adding it to listNewSize lets the
            // first and last checks count ads as list positions.
            numberOfAds = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance()
                    .getNumberOfAdsForList(items.size(), startingIndex, frequency);
            listNewSize += numberOfAds;
        }

        int lastIndex = 0;
        int itemInserted = 0;
        // Add each item in the list
        for ( int i = 0; i < items.size() && i < mNbItems; i++ ) {
            if (items.get(i) instanceof GBSound) {
                final GBSound item = (GBSound) items.get(i);

                // currentPosition is this sound's slot in the mixed list: the loop index plus the
                // number of ads already placed. lastIndex is the slot just after the last ad.
                int currentPosition = i + itemInserted;
                int startingPosition = startingIndex - 1;
                int nextPosition = lastIndex + frequency - 1;

                // Insert a native ad before this item at the configured index, then every "frequency" positions
                if (shouldInsertNativeAds && numberOfAds > 0 && (i == startingPosition || (currentPosition > startingPosition) && currentPosition >= nextPosition)) {
                    // The ad's first flag, top border and top margin use the loop index i, while
                    // its last flags use the slot in the mixed list.
                    GBWidgetItem itemAd = new GBWidgetNativeAd.Builder(mWidgetId, 103)
                            .setSpanWidth(1)
                            .setIsFirstItem(i == 0)
                            .setIsLastItem(currentPosition == listNewSize - 1)
                            .setParentWidgetSectionId(sectionWidgetId)
                            .setShowBorderTop(i == 0 && !isTitleEnabled)
                            .setShowBorderBottom(currentPosition == listNewSize - 1)
                            .setShoulApplyMarginTop(i == 0 && !isTitleEnabled)
                            .setShoulApplyMarginBottom(currentPosition == listNewSize - 1)
                            .setShouldApplyPaddingLeft(isListItemHasHorizontalsPadding)
                            .setShouldApplyPaddingRight(isListItemHasHorizontalsPadding)
                            .setShouldApplyTopCorners(i == 0)
                            .setShouldApplyBottomCorners(currentPosition == listNewSize - 1)
                            .setShouldApplyLeftCorners(true)
                            .setShouldApplyRightCorners(true)
                            .build();
                    mWidgetItems.add(itemAd);
                    // Moves past the ad just placed, so the sound after it shifts down one slot
                    // and the next ad is measured from here.
                    lastIndex = currentPosition + 1;
                    itemInserted++;
                    currentPosition++;
                    numberOfAds--;
                }

                final int viewType = 9;

                // position is the slot in the mixed list and drives styling; itemPosition is the
                // index in items and drives navigation.
                final int position = currentPosition;
                final int itemPosition = i;

                // The top margin and top border go to slot 0 only when the title is off. The top
                // corners go to slot 0 when the widget or cell background color is non-zero. The
                // top padding rule below looks at the loop index, not the slot.
                GBWidgetItem gbWidgetItem = new GBWidgetPodcast.Builder(mWidgetId, viewType)
                        .setGBSound(item)
                        .setPlaylist(getWidgetPlaylist())
                        .setWidgetUiParameters(parameters)
                        .setSpanWidth(1)
                        .setIsFirstItem(position == 0)
                        .setId(item.getId())
                        .setIsLastItem(position == listNewSize - 1)
                        .setParentWidgetSectionId(sectionWidgetId)
                        .setShoulApplyMarginTop(position == 0 && !isTitleEnabled)
                        .setShoulApplyMarginBottom(position == listNewSize - 1)
                        .setShowBorderTop(position == 0 && !isTitleEnabled)
                        .setShowBorderBottom(position == listNewSize - 1)
                        .setShouldApplyPaddingRight(isListItemHasHorizontalsPadding)
                        .setShouldApplyPaddingLeft(isListItemHasHorizontalsPadding)
                        .setShouldApplyPaddingTop(shouldApplyPaddingTop(parameters, isTitleEnabled, i == 0))
                        .setShouldApplyTopCorners(position == 0 && (parameters.mWidgetBackgroundColor != 0 || parameters.mCellBackgroundColor != 0))
                        .setShouldApplyBottomCorners(position == listNewSize - 1 && (parameters.mWidgetBackgroundColor != 0 && parameters.mCellBackgroundColor != 0))
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);

                                // -1 is used unless the parent section id is all digits.
                                int serviceSectionId = -1;
                                if(StringUtils.isNumeric(mParentSectionWidgetId)){
                                    serviceSectionId = Integer.parseInt(mParentSectionWidgetId);
                                }

                                // Uses itemPosition rather than the slot, because the list passed
                                // here holds no ads.
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, service, serviceSectionId, getWidgetId());
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();

                mWidgetItems.add(gbWidgetItem);
            }
        }
        notifyDataRefreshed();
    }

    /**
     * Horizontal padding is needed when the cell has no horizontal margins, or when any of the
     * cell background, widget background or border colors is non-zero.
     */
    private boolean shouldApplyHorizontalsPadding(WPodcastListClassicCell.WPodcastListClassicCellUIParameters params) {
        // Decide de rajouter un padding horizontal
        return !params.hasHorizontalMargins() || params.mCellBackgroundColor != 0 || params.mWidgetBackgroundColor != 0 || params.mBorderColor != 0;
    }

    /**
     * Only the first item can lose its top padding; every other item returns true. Example: with
     * the title enabled and the header background, cell background and header separator colors all
     * zero, the first item gets no padding.
     */
    private boolean shouldApplyPaddingTop(WPodcastListClassicCell.WPodcastListClassicCellUIParameters params, final boolean isWidgetTitleEnabled, boolean isFirstItem){
        boolean result = true;
        // Decide de rajouter un padding top
        // Si je n'ai pas de margin top activées OU si le widget a une backgrounc color OU si la cell a une backgrounc color OU si le header a une background color
        // Si mon objet est situé sous le header ou la main color :
        if(isFirstItem) {
            // Padding is dropped when the title is enabled, or when a top margin exists with no
            // widget background, border or cell background color.
            boolean shouldApplyPaddingTop = !((params.mMarginTop > 0 &&  params.mWidgetBackgroundColor == 0 && params.mBorderColor == 0 && params.mCellBackgroundColor == 0) || isWidgetTitleEnabled);
            // This brings the padding back under an enabled title whenever the header background,
            // cell background or header separator color is non-zero.
            boolean hasSpecificHeaderBackground = (params.mHeaderBackgroundColor != 0 || params.mCellBackgroundColor != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(params.mWidgetId) != 0) && isWidgetTitleEnabled;
            result = shouldApplyPaddingTop || hasSpecificHeaderBackground;
        }
        return result;
    }

    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        // The header gets top padding unless a top margin exists and the widget background, border
        // and header background colors are all zero.
        boolean hasMargins = WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin();
        boolean hasWidgetColor = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0;
        boolean hasBorderWidget = WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
        boolean hasHeaderColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;

        return !hasMargins || hasWidgetColor || hasBorderWidget || hasHeaderColor;
    }

    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        // The same rule as for the header's top padding, applied to horizontal margins: padding
        // unless horizontal margins exist and all three colors are zero.
        boolean hasHorizontalsMargins = WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins();
        boolean hasHeaderBackground = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
        boolean hasWidgetBackground = WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0;
        boolean hasWidgetBorder = WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;

        return !hasHorizontalsMargins || hasHeaderBackground || hasWidgetBackground || hasWidgetBorder;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // The header of this list is drawn with a top border.
        return true;
    }

    @Override
    public boolean hasLimitedWidgetItems() {
        // This loader always reports true here.
        return true;
    }

}
