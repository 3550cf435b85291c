/*
 * Builds a vertical list of map cells, optionally interleaving native ad cells at a configured
 * start position and frequency. Items are cut to mNbItems, and UI parameters are generated once
 * and shared. A running count of inserted ads shifts each map's position in the combined list, and
 * that combined position decides first and last flags, borders, margins and corners. Map clicks
 * open the detail screen with the map list and the item's own index, independent of ads. Header
 * padding overrides read the widget's stored margin and colour settings.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListClassicCell;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.data.GBWidgetNativeAd;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapListClassic extends WidgetLoaderMapBase {

    public WidgetLoaderMapListClassic(Context c, String widgetSectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(c, widgetSectionId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // The truncated copy is both the source of cells and the list handed to the detail screen
        // on click.
        final ArrayList<GBItem> mapsItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        mWidgetItems.clear();

        final WMapListClassicCell.WMapListClassicUIParameters uiParameters = new WMapListClassicCell.WMapListClassicUIParameters();
        uiParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final String widgetSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId);

        //Native ads setup
        boolean shouldDisplayNativeAds = false;
        // Ads need all four conditions: the ads module is active, the native ads manager allows
        // ads for this section, the content was not loaded from cache, and native ads are enabled
        // for the widget. Cached content never gets ads.
        if (AdsModuleManager.getInstance().isModuleActivated() &&
                AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().shouldDisplayNativeAds(widgetSectionId) &&
                !mIsContentFromCache && WidgetsSettings.getGbsettingsWidgetsNativeadsEnabled(mWidgetId)) {
            shouldDisplayNativeAds = true;
        }

        // As the checks below use them, adFrequency is the spacing between ads in the combined
        // list and nextAdPostionPoint is the 1-based position of the first ad.
        int adFrequency = WidgetsSettings.getGbsettingsWidgetsNativeadsFrequency(mWidgetId);
        int nextAdPostionPoint = WidgetsSettings.getGbsettingsWidgetsNativeadsIndex(mWidgetId);
        int nbsOfAds = 0;
        // total number of cells (maps and ads)
        int nbsOfAdsDisplayed = mapsItems.size();
        // nbsOfAdsDisplayed holds the total cell count, maps plus the ad count returned by the
        // manager, so the last cell of the combined list can be flagged.
        if (shouldDisplayNativeAds) {
            nbsOfAds = AdsModuleManager.getInstance().getBridgeImplementation().getNativeAdsManagerInstance().getNumberOfAdsForList(mapsItems.size(),
                    nextAdPostionPoint, adFrequency);
            nbsOfAdsDisplayed += nbsOfAds;
        }

        // nbsAdsInserted shifts map positions, and lastAdPosition is the combined index of the map
        // cell right after the latest ad.
        int nbsAdsInserted = 0;
        int lastAdPosition = 0;
        int mapsItemsSize = mapsItems.size();
        for (int i = 0; i < mapsItemsSize; i++) {
            if (mapsItems.get(i) instanceof GBMaps) {
                GBMaps geoPoiItem = (GBMaps) mapsItems.get(i);
                final int itemPosition = i;
                // index is this map's position in the combined list before any ad is placed ahead
                // of it.
                int index = i + nbsAdsInserted;

                // An ad is placed ahead of this map when ads remain and either this is the
                // configured first slot or the spacing since the last ad is reached. With
                // nextAdPostionPoint 3, adFrequency 4, 10 maps and 2 ads, maps 0 and 1 sit at 0
                // and 1, and an ad goes at 2 with map 2 at 3. Map 5 then reaches index 6 ≥ 3 + 4 −
                // 1, so the second ad goes at 6 and map 5 at 7, giving 12 cells.
                if (shouldDisplayNativeAds && nbsOfAds > 0 && (i == nextAdPostionPoint - 1 || (index > (nextAdPostionPoint - 1) && index >= (lastAdPosition + adFrequency - 1)))) {
                    mWidgetItems.add(new GBWidgetNativeAd.Builder(mWidgetId, 104)
                        .setSpanWidth(1.0f)
                        .setIsFirstItem(index == 0)
                        .setIsLastItem(index == nbsOfAdsDisplayed - 1)
                        .setParentWidgetSectionId(widgetSectionId)
                        .setShowBorderTop(index == 0 && !isHeaderEnabled)
                        .setShowBorderBottom(index == nbsOfAdsDisplayed - 1)
                        .setShoulApplyMarginTop(index == 0 && !isHeaderEnabled)
                        .setShoulApplyMarginBottom(index == nbsOfAdsDisplayed - 1)
                        .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(uiParameters))
                        .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(uiParameters))
                        .setShouldApplyTopCorners(index == 0)
                        .setShouldApplyBottomCorners(index == nbsOfAdsDisplayed - 1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .build());

                    // After the ad, the map moves one slot down: its combined index becomes i plus
                    // the ads inserted. That index also becomes the reference for spacing the next
                    // ad.
                    nbsAdsInserted++;
                    lastAdPosition = i + nbsAdsInserted;
                    index = lastAdPosition;
                    // Once the manager's ad count is used up, no further ads are placed even if
                    // more slots would fit.
                    nbsOfAds--;
                }

                // Flags use the combined index, so an ad taking slot 0 means the following map is
                // not marked first and gets no top border or margin. Top padding, however, is
                // decided with the map index i.
                mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 16)
                    .setPlace(geoPoiItem)
                    .setSpanWidth(1.0f)
                        .setWidgetUiParameters(uiParameters)
                    .setIsFirstItem(index == 0)
                    .setIsLastItem(index == nbsOfAdsDisplayed - 1)
                    .setId(geoPoiItem.getId())
                    .setParentWidgetSectionId(widgetSectionId)
                    .setShowBorderTop(index == 0 && !isHeaderEnabled)
                    .setShowBorderBottom(index == nbsOfAdsDisplayed - 1)
                    .setShoulApplyMarginTop(index == 0 && !isHeaderEnabled)
                    .setShoulApplyMarginBottom(index == nbsOfAdsDisplayed - 1)
                    .setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(uiParameters))
                    .setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(uiParameters))
                    .setShouldApplyPaddingTop(shouldApplyPaddingTop(uiParameters, isHeaderEnabled, i == 0))
                    .setShouldApplyTopCorners(index == 0 && (uiParameters.mWidgetBackgroundColor != Color.TRANSPARENT || uiParameters.mCellBackgroundColor != Color.TRANSPARENT))
                    .setShouldApplyBottomCorners(index == nbsOfAdsDisplayed - 1 && uiParameters.mWidgetBackgroundColor != Color.TRANSPARENT && uiParameters.mCellBackgroundColor != Color.TRANSPARENT)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent mapDetailIntent = NavigationAndDetailsFactory.createMapDetailIntent(
                                    mParentSectionWidgetId,
                                    mapsItems,
                                    itemPosition,
                                    mContext);
                            startActivityWithAnim(mapDetailIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    }).build());
            }
        }
        // Listeners are notified even when no map entries produced a cell.
        notifyDataRefreshed();
    }

    /**
     * Shared by map and ad cells for both left and right padding; without horizontal margins,
     * padding is always applied.
     */
    private boolean shouldApplyHorizontalsPadding(WMapListClassicCell.WMapListClassicUIParameters uiParameters) {
        if (!uiParameters.hasHorizontalMargins()) {
            return true;
        } else {
            // with horizontal margins, pad only when a cell/widget background or a border is visible
            return uiParameters.mCellBackgroundColor != Color.TRANSPARENT ||
                    uiParameters.mWidgetBackgroundColor != Color.TRANSPARENT ||
                    uiParameters.mBorderColor != Color.TRANSPARENT;
        }
    }

    /**
     * Every map after the first always gets top padding. For the first map, padding is kept if
     * either reason holds. The margin reason is false when the header is on, or when there is a
     * top margin and the widget, border and cell colours are all transparent. The header reason is
     * false when the header is off, or when its background, the cell background and the separator
     * are all transparent. For example, a header that is on with all three transparent gives
     * false.
     */
    private boolean shouldApplyPaddingTop(WMapListClassicCell.WMapListClassicUIParameters uiParameters, boolean isHeaderEnabled, boolean isFirstItem) {
        if (!isFirstItem) {
            return true;
        }

        boolean shouldApplyPaddingForTopMargin = true;
        if (uiParameters.mMarginTop > 0 &&
                uiParameters.mWidgetBackgroundColor == Color.TRANSPARENT &&
                uiParameters.mBorderColor == Color.TRANSPARENT &&
                uiParameters.mCellBackgroundColor == Color.TRANSPARENT ||
                isHeaderEnabled) {
            shouldApplyPaddingForTopMargin = false;
        }

        boolean shouldApplyPaddingForHeader = true;
        if (uiParameters.mHeaderBackgroundColor == Color.TRANSPARENT &&
                uiParameters.mCellBackgroundColor == Color.TRANSPARENT &&
                WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(uiParameters.mWidgetId) == Color.TRANSPARENT ||
                !isHeaderEnabled) {
            shouldApplyPaddingForHeader = false;
        }

        return shouldApplyPaddingForTopMargin || shouldApplyPaddingForHeader;
    }

    /**
     * Header top padding applies when there is no stored top margin. With a top margin, it applies
     * only if the widget background, border or header background is visible.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        if (!WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId,false).hasTopMargin()) {
            return true;
        } else {

            if (WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != Color.TRANSPARENT ||
                    WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != Color.TRANSPARENT ||
                    WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT) {
                return true;
            }
        }

        return false;
    }

    /**
     * The same pattern holds horizontally: no horizontal margins means padding, and otherwise
     * padding applies only when the header background, widget background or border colour is not
     * transparent.
     */
    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        if (!WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId,false).hasHorizontalMargins()) {
            return true;
        } else {
            if (WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT ||
                    WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != Color.TRANSPARENT ||
                    WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != Color.TRANSPARENT) {
                return true;
            }
        }

        return false;
    }

    /**
     * This list draws a top border on its header, unlike the banner loaders.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
