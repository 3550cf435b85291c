/*
 * Builds one full-height paging banner holding a cell per video, after trimming the data to
 * mNbItems. createGBWidgetItemsFromDataList clears mWidgetItems and wraps every GBWidgetVideo in a
 * single GBWidgetBannerItem, then calls notifyDataRefreshed. The banner uses the pager swipe
 * effect and shows the page indicator. Its height is always computed by
 * WidgetUtils.getHeightForFullScreenWidget with true, regardless of settings. Cells get no UI
 * parameters or padding flags.
 */
package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader for the polaroid video banner widget; see {@link WidgetLoader}.
 */
public class WidgetLoaderVideoBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderVideoBannerPolaroid(Context context, String inWidgetId, WidgetLoaderListener widgetListener) {
        super(context, inWidgetId, widgetListener);
    }

    /**
     * Keeps the first min(size, mNbItems) entries, so 7 entries with mNbItems of 5 leave 5. The
     * copy detaches the list the click listeners capture from dataList.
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

        // widget items creation:
        final List<GBWidgetItem> innerElements = new ArrayList<>();
        int size = finalList.size();
        for (int i = 0; i < size; i++) {
            // Only GBVideo entries become cells. position still counts skipped entries, so it
            // matches the index passed to the detail intent.
            if (finalList.get(i) instanceof GBVideo) {
                final int position = i;
                GBVideo video = (GBVideo)finalList.get(i);
                GBWidgetItem videoItem = new GBWidgetVideo.Builder(mWidgetId, 36)
                        .setVideo(video)
                        .setId(video.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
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
        if (!innerElements.isEmpty()) {
            Resources res = mContext.getResources();
            // A single banner wraps all the cells. Its top margin depends on the header being
            // disabled, and its bottom margin is always applied.
            GBWidgetBannerItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(innerElements)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build();
            mWidgetItems.add(bannerItem);
        }
        // Runs even when no cell was built, so listeners learn about the empty result.
        notifyDataRefreshed();
    }

    /**
     * The header above this banner never draws a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
