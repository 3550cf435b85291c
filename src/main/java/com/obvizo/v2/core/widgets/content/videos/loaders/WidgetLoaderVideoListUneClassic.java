/*
 * Builds the cells of a video list whose first displayed video uses view type 13 with the visual
 * cell parameters and whose other videos use view type 12 with the classic ones, interleaving
 * native ad cells when ads are allowed. createGBWidgetItemsFromDataList trims the input to
 * mNbItems, rebuilds mWidgetItems and ends with notifyDataRefreshed. Both parameter sets are
 * generated up front and currentParameters switches between them per cell, while flags, corners
 * and ad spacing follow each cell's displayed position.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListClassicCell;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListVisualCell;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderVideoListUneClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoListUneClassic(Context c, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(c, parentSectionWidgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // Shallow snapshot of at most mNbItems items, independent of the caller's list, which the
        // click listeners capture.
        final ArrayList<GBItem> items = new ArrayList<>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        final boolean headerIsEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        final WVideoListVisualCell.WVideoListVisualCellUIParameters visualParameters = new WVideoListVisualCell.WVideoListVisualCellUIParameters();
        final WVideoListClassicCell.WVideoListClassicCellUIParameters classicParameters = new WVideoListClassicCell.WVideoListClassicCellUIParameters();

        // Starts as the classic set; the loop swaps in the visual set for whatever lands at
        // displayed position 0.
        WidgetCommonBaseUIParameters currentParameters = classicParameters;

        // Both sets are filled before the loop because currentParameters may point at either one.
        visualParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        classicParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        final String sectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);
        // Ads are considered only when the module is active, the section accepts them, the content
        // is not from cache and the widget enables them.
        boolean nativeAdsAreEnabled = AdsModuleManager.getInstance().isModuleActivated()
                && AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(sectionId)
                && !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId);
        int frequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
        int firstAdIndex = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId);
        int displayedNativeAdsNumber = 0;
        int insertedNativeAdsNumber = 0;
        int lastDisplayedNativeAdIndex = 0;
        int adjustedItemCount = items.size();

        if(nativeAdsAreEnabled){
            // adjustedItemCount becomes the displayed length, ads included, used by every
            // last-item test.
            displayedNativeAdsNumber = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().getNumberOfAdsForList(items.size(), firstAdIndex, frequency);
            adjustedItemCount += displayedNativeAdsNumber;
        }


        for(int i = 0; i < items.size(); i++){
            // The first item is shown as a headline ("une") cell, the others as classic cells
            int viewType = i == 0 ? 13 : 12;
            if (!(items.get(i) instanceof GBVideo)) continue;
            final GBVideo video = (GBVideo) items.get(i);

            // Position of this item in the displayed list, native ads included
            int finalIndex = i + insertedNativeAdsNumber;

            // If an ad lands at position 0 (firstAdIndex 1), the ad also uses the visual padding,
            // and the first video keeps the visual set and type 13 but is not flagged as first.
            if(finalIndex == 0) currentParameters = visualParameters;

            if(nativeAdsAreEnabled){
                if(displayedNativeAdsNumber > 0){
                    // Ad before index firstAdIndex - 1, then every frequency displayed slots. With
                    // firstAdIndex 2, frequency 3 and 2 ads: ad at 1, video at 2; at i 3
                    // finalIndex is 4 = 2 + 3 - 1, so an ad at 4 and the video at 5.
                    if(i == (firstAdIndex - 1) || (finalIndex > firstAdIndex - 1 && finalIndex >= lastDisplayedNativeAdIndex + frequency - 1)){
                        mWidgetItems.add(new GBWidgetNativeAd.Builder(mWidgetId, 102)
                                .setSpanWidth(1.0f)
                                .setIsLastItem(finalIndex == adjustedItemCount - 1)
                                .setParentWidgetSectionId(sectionId)
                                .setShowBorderTop(finalIndex == 0 && !headerIsEnabled)
                                .setShowBorderBottom(finalIndex == adjustedItemCount - 1)
                                .setShoulApplyMarginTop(finalIndex == 0 && !headerIsEnabled)
                                .setShoulApplyMarginBottom(finalIndex == adjustedItemCount - 1)
                                .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(currentParameters))
                                .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(currentParameters))
                                .setShouldApplyTopCorners(finalIndex == 0)
                                .setShouldApplyBottomCorners(finalIndex == adjustedItemCount - 1)
                                .setShouldApplyLeftCorners(true)
                                .setShouldApplyRightCorners(true)
                                .build());
                        // The video moves to the slot after the ad, which becomes the base for the
                        // next ad's spacing.
                        insertedNativeAdsNumber++;
                        lastDisplayedNativeAdIndex = i + insertedNativeAdsNumber;
                        displayedNativeAdsNumber--;
                        finalIndex = lastDisplayedNativeAdIndex;
                    }
                }
            }

            // Index in items, unaffected by inserted ads, used by the detail intent.
            final int itemPosition = i;
            // Margins, corners and borders follow only the displayed first and last positions, top
            // padding is skipped only for items[0], and isUnderNavbarEnabled receives the
            // displayed position.
            mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, viewType)
                    .setVideo(video)
                    .setSpanWidth(1.0f)
                    .setId(video.getId())
                    .setParentWidgetSectionId(sectionId)
                    .setWidgetUiParameters(currentParameters)
                    .setIsFirstItem(finalIndex == 0)
                    .setIsLastItem(finalIndex == adjustedItemCount - 1)
                    .setShoulApplyMarginTop(finalIndex == 0 && !headerIsEnabled)
                    .setShouldApplyTopCorners(finalIndex == 0)
                    .setShoulApplyMarginBottom(finalIndex == adjustedItemCount - 1)
                    .setShouldApplyBottomCorners(finalIndex == adjustedItemCount - 1)
                    .setShowBorderTop(finalIndex == 0 && !headerIsEnabled)
                    .setShowBorderBottom(finalIndex == adjustedItemCount -1)
                    .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(currentParameters))
                    .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(currentParameters))
                    .setShouldApplyPaddingTop(i != 0)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(finalIndex))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());

            // Reset after every video so later cells, and ads placed before them, use the classic
            // set; only a cell at displayed position 0 switches back.
            currentParameters = classicParameters;
        }

        notifyDataRefreshed();
    }

    /**
     * Takes the common base type so either parameter set works; padding is on unless horizontal
     * margins exist with no cell, widget or border colour.
     */
    private boolean shouldApplyHorizontalsPadding(WidgetCommonBaseUIParameters parameters){
        return !parameters.hasHorizontalMargins() ||
                parameters.mCellBackgroundColor != 0 ||
                parameters.mWidgetBackgroundColor != 0 ||
                parameters.mBorderColor != 0;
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
