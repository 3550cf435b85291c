/*
 * Turns the first mNbItems content items into one horizontal banner of video cells. The banner's
 * height is the sum of an info container dimension and a 4:3 media area. The method clears
 * mWidgetItems and builds a GBWidgetVideo per GBVideo, sharing UI parameter objects and marking
 * top and bottom borders by list position. It wraps the cells in a single GBWidgetBannerItem
 * without a page indicator, then calls notifyDataRefreshed. Header padding overrides read margins
 * and colors from WidgetsSettings, and cell paddings read from the banner cell UI parameters.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerVisualCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for the visual video banner widget; see {@link WidgetLoader}.
 */
public class WidgetLoaderVideoBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerVisual(Context context, String inWidgetId, WidgetLoaderListener widgetListener) {
        super(context, inWidgetId, widgetListener);
    }

    /**
     * If no kept entry is a GBVideo, mWidgetItems is left empty, though the height below is still
     * computed and listeners are still notified.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // respect numberofitems:
        final List<GBItem> finalList = new ArrayList<>(
                dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // clear widget items:
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        // initialize properties used:
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // One pair of parameter objects is shared by every cell in this rebuild.
        final WidgetCommonBaseUIParameters baseUiParameters = new WVideoBannerVisualCell.WidgetVideoBannerVisualCellUIParams();
        final WidgetBannerCell.WidgetBannerCellUIParameters cellUiParameters = new WidgetBannerCell.WidgetBannerCellUIParameters();
        baseUiParameters.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
        // These calls fill the margins and background color that the padding helpers read inside
        // the loop, so they must come first.
        cellUiParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        // widget items creation:
        final List<GBWidgetItem> innerElements = new ArrayList<>();
        int size = finalList.size();
        for (int i = 0; i < size; i++) {
            // position is the index in finalList, not the cell count. For [article, video], the
            // single cell gets position 1.
            if (finalList.get(i) instanceof GBVideo) {
                final int position = i;
                GBVideo video = (GBVideo)finalList.get(i);
                // Border flags come from indexes in finalList. If its first or last entry is not a
                // video, no cell gets that border.
                GBWidgetItem videoItem = new GBWidgetVideo.Builder(mWidgetId, 37)
                        .setVideo(video)
                        .setId(video.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setWidgetUiParameters(baseUiParameters)
                        .setShouldApplyPaddingTop(shouldApplyPaddingTop(cellUiParameters, isHeaderEnabled))
                        .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(cellUiParameters))
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == finalList.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, finalList, position, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                innerElements.add(videoItem);
            }
        }

        // Add banner cell if there are elements:
        Resources res = mContext.getResources();
        // Picks the max info container height when the info content type setting passes
        // Utils.isStringValid, and the min height otherwise.
        int infoHeight = res.getDimensionPixelSize(Utils.isStringValid(WidgetsSettings.getGbsettingsWidgetsInfoContentType(mWidgetId)) ? R.dimen.widget_common_banner_visual_info_container_h_max : R.dimen.widget_common_banner_visual_info_container_h_min);
        // the image is in 4/3 ratio:
        int mediaHeight = (int) (UiUtils.getScreenWidth(mContext) * 0.90 * 3.0 / 4.0);

        // The media height is 90% of the screen width at a 4:3 ratio, truncated to an int. A 1080
        // px wide screen gives 1080 × 0.9 × 3 / 4 = 729, so the total is the info height plus 729.
        final int widgetHeight = infoHeight + mediaHeight;
        // Unlike the paging banners, no swipe effect is set here and the page indicator is
        // explicitly off.
        if (!innerElements.isEmpty()) {
            GBWidgetBannerItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(innerElements)
                    .setDisplayPagerIndicator(false)
                    .setWidgetHeight(widgetHeight)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setWidgetUiParameters(cellUiParameters)
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build();
            mWidgetItems.add(bannerItem);
        }

        notifyDataRefreshed();
    }

    /**
     * Returns false only when the header is disabled, mMarginTop is positive and the background is
     * transparent. Any other combination pads the top.
     */
    private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters uiParams, boolean headerEnabled) {
        if (headerEnabled || uiParams.mMarginTop <= 0 || uiParams.mWidgetBackgroundColor != Color.TRANSPARENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false only when mMarginBottom is positive and the background is transparent.
     */
    private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters uiParams) {
        if (uiParams.mMarginBottom <= 0 || uiParams.mWidgetBackgroundColor != Color.TRANSPARENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The header above this banner never draws a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        return true;
    }

    /**
     * Adds top padding when the widget has no top margin, or when the header or widget background
     * is not transparent.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        if (!WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin()
                || (WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT)
                || (WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != Color.TRANSPARENT)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds bottom padding when the header background or separator color is not transparent.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingBottom() {
        if ((WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT)
                || (WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(mWidgetId) != Color.TRANSPARENT)) {
            return true;
        } else {
            return false;
        }
    }
}
