/*
 * Turns a list of content items into the cells of a vertical video list, mixing in native ad cells
 * when the ads module allows it. createGBWidgetItemsFromDataList trims the input to mNbItems,
 * rebuilds the inherited mWidgetItems from scratch and only then calls notifyDataRefreshed. Each
 * cell's first/last flags, margins, borders, corners and padding are worked out from its displayed
 * position, the header setting and the colour and margin values read from WidgetsSettings. The
 * header overrides at the end decide padding and the top border for the header above the list.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListClassicCell;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoListClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoListClassic(Context c, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener){
        super(c, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Copying into a new ArrayList gives a shallow snapshot detached from dataList's subList
        // view, and the click listeners below capture it; with 25 items and mNbItems 10 only the
        // first 10 are kept.
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        // Cleared first so a repeated call replaces the previous cells instead of appending to
        // them.
        mWidgetItems.clear();

        final boolean headerIsEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final WVideoListClassicCell.WVideoListClassicCellUIParameters parameters = new WVideoListClassicCell.WVideoListClassicCellUIParameters();
        // Fills the colour and margin fields read by the padding and corner helpers, so it has to
        // run before the loop.
        parameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
        // Ads are considered only when the module is active, the section accepts native ads, the
        // content did not come from cache and the widget enables them.
        boolean nativeAdsAreEnabled = AdsModuleManager.getInstance().isModuleActivated()
                && AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(sectionId)
                && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId);
        final int frequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
        final int firstAdIndex = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId);
        int displayedNativeAdsNumber = 0;
        int insertedNativeAdsNumber = 0;
        int lastDisplayedNativeAdIndex = 0;
        int adjustedItemCount = items.size();

        if(nativeAdsAreEnabled){
            // Number of ads that will actually be inserted; adding it to adjustedItemCount makes
            // every last-item test refer to the displayed length, so with 10 videos and 2 ads the
            // last displayed position is 11.
            displayedNativeAdsNumber = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().getNumberOfAdsForList(items.size(), firstAdIndex, frequency);
            adjustedItemCount += displayedNativeAdsNumber;
        }

        // i counts every entry in items, including non-video ones skipped just below, so positions
        // derived from i count them too.
        for(int i = 0; i < items.size(); i++){
            if (!(items.get(i) instanceof GBVideo)) continue;
            final GBVideo video = (GBVideo) items.get(i);

            // Position of this item in the displayed list, native ads included
            int finalIndex = i + insertedNativeAdsNumber;

            if(nativeAdsAreEnabled){
                if(displayedNativeAdsNumber > 0){
                    // An ad goes before the video at index firstAdIndex - 1, then each time the
                    // displayed position reaches frequency - 1 slots past the slot after the
                    // previous ad. With firstAdIndex 3, frequency 4 and 2 ads: at i 2 the ad takes
                    // position 2 and the video 3; at i 5 finalIndex is 6, which reaches 3 + 4 - 1,
                    // so the second ad takes 6 and the video 7. When the counter reaches zero no
                    // further ads are added.
                    if(i == (firstAdIndex - 1) || (finalIndex > firstAdIndex - 1 && finalIndex >= lastDisplayedNativeAdIndex + frequency - 1)){
                        mWidgetItems.add(new GBWidgetNativeAd.Builder(mWidgetId, 102)
                                .setSpanWidth(1.0f)
                                .setIsFirstItem(finalIndex == 0)
                                .setIsLastItem(finalIndex == adjustedItemCount - 1)
                                .setParentWidgetSectionId(sectionId)
                                .setShowBorderTop(finalIndex == 0 && !headerIsEnabled)
                                .setShowBorderBottom(finalIndex == adjustedItemCount - 1)
                                .setShoulApplyMarginTop(finalIndex == 0 && !headerIsEnabled)
                                .setShoulApplyMarginBottom(finalIndex == adjustedItemCount - 1)
                                .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(parameters))
                                .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(parameters))
                                .setShouldApplyTopCorners(finalIndex == 0)
                                .setShouldApplyBottomCorners(finalIndex == adjustedItemCount - 1)
                                .setShouldApplyLeftCorners(true)
                                .setShouldApplyRightCorners(true)
                                .build());
                        // The ad took slot finalIndex, so the video shifts one slot down and that
                        // slot becomes the base for spacing the next ad.
                        insertedNativeAdsNumber++;
                        lastDisplayedNativeAdIndex = i + insertedNativeAdsNumber;
                        displayedNativeAdsNumber--;
                        finalIndex = lastDisplayedNativeAdIndex;
                    }
                }
            }

            // Index in items, not the displayed position, so the detail intent points at the
            // tapped video whatever ads were inserted.
            final int itemPosition = i;
            // Top corners are rounded for the first displayed cell only when a widget or cell
            // background colour is set, bottom corners only when both are set; top padding is
            // decided from i == 0, the place in items, not from the displayed position.
            mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 12)
                    .setVideo(video)
                    .setSpanWidth(1.0f)
                    .setWidgetUiParameters(parameters)
                    .setIsFirstItem(finalIndex == 0)
                    .setIsLastItem(finalIndex == adjustedItemCount - 1)
                    .setId(video.getId())
                    .setParentWidgetSectionId(sectionId)
                    .setShoulApplyMarginTop(finalIndex == 0 &&  !headerIsEnabled)
                    .setShoulApplyMarginBottom(finalIndex == adjustedItemCount - 1)
                    .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(parameters))
                    .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(parameters))
                    .setShouldApplyPaddingTop(shouldApplyPaddingTop(parameters, headerIsEnabled, i == 0))
                    .setShowBorderTop(finalIndex == 0 && !headerIsEnabled)
                    .setShowBorderBottom(finalIndex == adjustedItemCount - 1)
                    .setShouldApplyTopCorners(finalIndex == 0 && (parameters.mWidgetBackgroundColor != 0 || parameters.mCellBackgroundColor != 0))
                    .setShouldApplyBottomCorners(finalIndex == adjustedItemCount -1 && parameters.mWidgetBackgroundColor != 0 && parameters.mCellBackgroundColor != 0)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
        }

        // Runs once, after the whole list has been built.
        notifyDataRefreshed();
    }

    /**
     * Horizontal padding is on unless the cell has horizontal margins and no cell, widget or
     * border colour; margins set with all three colours at 0 gives false.
     */
    private boolean shouldApplyHorizontalsPadding(WVideoListClassicCell.WVideoListClassicCellUIParameters parameters){
        return !parameters.hasHorizontalMargins() ||
                parameters.mCellBackgroundColor != 0 ||
                parameters.mWidgetBackgroundColor != 0 ||
                parameters.mBorderColor != 0;
    }

    /**
     * Every item but the first gets top padding. For the first, with the header off, padding is
     * dropped only when a top margin exists and no widget, border or cell colour is set; with the
     * header on, it needs a header background, cell background or header separator colour.
     */
    private boolean shouldApplyPaddingTop(WVideoListClassicCell.WVideoListClassicCellUIParameters parameters, boolean headerIsEnabled, boolean firstElement){
        boolean shouldApplyPadding = true;
        if(firstElement){
            shouldApplyPadding = (!(parameters.mMarginTop > 0 && parameters.mWidgetBackgroundColor == 0 && parameters.mBorderColor == 0 && parameters.mCellBackgroundColor == 0) && !headerIsEnabled)
                    || ((parameters.mHeaderBackgroundColor != 0 || parameters.mCellBackgroundColor != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(parameters.mWidgetId) != 0) && headerIsEnabled);
        }
        return shouldApplyPadding;
    }

    @Override
    protected boolean shouldApplyHeaderPaddingTop(){
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
    }

    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding(){
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins() || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
    }

    @Override
    protected boolean applyTopBorderToHeader(){
        return true;
    }
}
