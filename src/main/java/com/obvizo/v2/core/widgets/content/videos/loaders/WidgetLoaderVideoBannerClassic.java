/*
 * Turns a list of content items into one horizontal banner widget item that holds one cell per
 * video. createGBWidgetItemsFromDataList trims the data to mNbItems and rebuilds mWidgetItems from
 * scratch. It builds a GBWidgetVideo for each GBVideo entry, all sharing one pair of UI parameter
 * objects, and wraps them in a single GBWidgetBannerItem whose height is a fixed dimension
 * resource. It then calls notifyDataRefreshed. Cell paddings come from the banner cell UI
 * parameters, while the header overrides read margins and colors straight from WidgetsSettings.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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
import com.obvizo.v2.core.widgets.content.videos.views.WVideoBannerClassicCell;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for the classic video banner widget; see {@link WidgetLoader}.
 */
public class WidgetLoaderVideoBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerClassic(Context context, String inWidgetId, WidgetLoaderListener widgetListener) {
        super(context, inWidgetId, widgetListener);
    }

    /**
     * Replaces the widget items with at most one banner item. Copying the trimmed subList into a
     * new ArrayList detaches it from dataList, and the copy is what the click listeners capture.
     * With 10 entries and mNbItems of 4, only the first 4 are kept. If no kept entry is a GBVideo,
     * mWidgetItems ends up empty and notifyDataRefreshed still runs.
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // respect numberofitems:
        final List<GBItem> finalList = new ArrayList<>(
                dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // clear widget items:
        mWidgetItems.clear();

        // This is set again on every rebuild, before any item is created.
        mHeaderOnlyVerticalMargins = true;

        // initialize properties used:
        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // These objects are created once per rebuild and shared by every video cell built in the
        // loop below.
        final WidgetCommonBaseUIParameters baseUiParameters = new WVideoBannerClassicCell.WidgetVideoBannerClassicCellUIParams();
        final WidgetBannerCell.WidgetBannerCellUIParameters cellUiParameters = new WidgetBannerCell.WidgetBannerCellUIParameters();
        baseUiParameters.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
        // Both generate calls must run before the loop, because shouldApplyPaddingTop and
        // shouldApplyPaddingBottom read mMarginTop, mMarginBottom and mWidgetBackgroundColor from
        // cellUiParameters.
        cellUiParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        // widget items creation:
        final List<GBWidgetItem> innerElements = new ArrayList<>();
        int size = finalList.size();
        for (int i = 0; i < size; i++) {
            // Non-video entries get no cell, but i still counts them. For [video, article, video],
            // the cells get positions 0 and 2.
            if (finalList.get(i) instanceof GBVideo) {
                // The index is copied into a final local so the anonymous listener can capture it.
                final int position = i;
                GBVideo video = (GBVideo)finalList.get(i);
                // The top border goes only to the cell built from index 0. If the first entry is
                // not a video, no cell shows it.
                GBWidgetItem videoItem = new GBWidgetVideo.Builder(mWidgetId, 34)
                        .setVideo(video)
                        .setId(video.getId())
                        .setShowBorderTop(i == 0)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setWidgetUiParameters(baseUiParameters)
                        .setShouldApplyPaddingTop(shouldApplyPaddingTop(cellUiParameters, isHeaderEnabled))
                        .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(cellUiParameters))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 // The intent receives the whole trimmed list, non-video entries
                                 // included, along with this entry's index in it.
                                 Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, finalList, position, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                innerElements.add(videoItem);
            }
        }

        // Add banner cell if there are elements:
        if (!innerElements.isEmpty()) {
            Resources res = mContext.getResources();

            // The height comes from a dimension resource in pixels, so it is the same for every
            // item count.
            int bannerHeight = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_h);

            // The id is derived from the widget id, giving one banner per widget. The top margin
            // applies only when no header is shown above the banner, and the bottom margin always
            // applies.
            GBWidgetBannerItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(innerElements)
                    .setWidgetHeight(bannerHeight)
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
     * Returns false only when the header is disabled, the top margin is positive and the
     * background is transparent. For example, header off, mMarginTop 16 and a transparent
     * background give false, while the same with mMarginTop 0 gives true.
     */
    private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters uiParams, boolean headerEnabled) {
        if (headerEnabled || uiParams.mMarginTop <= 0 || uiParams.mWidgetBackgroundColor != Color.TRANSPARENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as the top, but the header plays no part. A positive bottom margin with a
     * transparent background is the only case that returns false.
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
     * Adds top padding when the widget has no top margin, or when the header or the widget
     * background is not transparent.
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
     * Adds bottom padding when either the header background or its separator is visible, meaning
     * not transparent.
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
