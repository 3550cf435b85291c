package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.core.widgets.content.podcast.views.WPodcastBannerVisualCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Loader of a banner visual Podcast widget.
 */
public class WidgetLoaderPodcastBannerVisual extends WidgetLoaderPodcastBase {

    /**
     * Creates a {@link WidgetLoaderPodcastBannerVisual} object.
     *
     * @param context               The current context
     * @param parentSectionWidgetId Id of the parent section/widget
     * @param widgetLoaderListener  The loader listener
     */
    public WidgetLoaderPodcastBannerVisual(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener widgetLoaderListener) {
        super(context, parentSectionWidgetId, widgetLoaderListener);
    }

    /**
     * Generates the {@link GBWidgetBannerItem} horizontal carousel widget item and the {@link GBWidgetPodcast} objects which serve as its cells
     *
     * @param dataList List of objects datas
     */
    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> dataList) {
        // The base loader runs first; the list it builds is then discarded by the clear below, and
        // only what it may set up, such as the playlist, is kept.
        super.createGBWidgetItemsFromDataList(dataList);

        // Cut to at most mNbItems; border flags and click positions below index this cut list.
        final ArrayList<GBItem> items = new ArrayList<GBItem>(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        //Cell common parameters
        WidgetCommonBaseUIParameters cellParams = new WPodcastBannerVisualCell.WidgetPodcastBannerVisualCellUIParams();

        //Banner common parameters
        WidgetBannerCell.WidgetBannerCellUIParameters bannerParameters = new WidgetBannerCell.WidgetBannerCellUIParameters();

        //Generates parameters
        cellParams.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
        // Both parameter sets must be generated before the loop, which reads their margins and
        // background color for each cell's padding.
        bannerParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        List<GBWidgetItem> widgetPodcastItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof GBSound) {
                final int currentPosition = i;
                GBSound currentSound = (GBSound) items.get(i);

                GBWidgetItem widgetPodcast = new GBWidgetPodcast.Builder(mWidgetId, 45)
                        .setGBSound(currentSound)
                        .setPlaylist(getWidgetPlaylist())
                        .setId(currentSound.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setWidgetUiParameters(cellParams)
                        .setShouldApplyPaddingTop(shouldApplyPaddingTop(bannerParameters, headerEnabled))
                        .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(bannerParameters))
                        .setShowBorderTop(i == 0)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent playerActivityIntent;
                                SettingsConstants.Service type = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                int sectionId = -1;
                                // Non-numeric section ids keep -1 instead of making parseInt
                                // throw.
                                if (StringUtils.isNumeric(mParentSectionWidgetId)) {
                                    sectionId = Integer.parseInt(mParentSectionWidgetId);
                                }
                                playerActivityIntent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, currentPosition, mContext, type, sectionId, mWidgetId);
                                startActivityWithAnim(playerActivityIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build();
                widgetPodcastItems.add(widgetPodcast);
            }
        }


        // The info area is taller when an info content type is set.
        int heightCellInformation = mContext.getResources().getDimensionPixelSize(Utils.isStringValid(WidgetsSettings.getGbsettingsWidgetsInfoContentType(mWidgetId)) ? R.dimen.widget_common_banner_visual_info_container_h_max : R.dimen.widget_common_banner_visual_info_container_h_min);
        //Visual takes 90% of the screen width with a 3:4 ratio, plus the information area
        int cellHeight = (int) (UiUtils.getScreenWidth(mContext) * 0.9 * 3.0 / 4.0) + heightCellInformation;
        if (!widgetPodcastItems.isEmpty()) {
            GBWidgetItem bannerItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetPodcastItems)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(cellHeight)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setWidgetUiParameters(bannerParameters)
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build();

            mWidgetItems.add(bannerItem);
        }

        notifyDataRefreshed();
    }

    /**
     * Indicates whether to apply padding on top of banner.
     *
     * @param widgetBannerUiParams The Widget banner parameters
     * @param headerEnabled        True if the header is enabled, false otherwise
     * @return True to indicates padding on top should be effective false otherwise
     */
    private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters widgetBannerUiParams, boolean headerEnabled) {
        // Padding stands in for the top margin when a header is on, the margin is zero or
        // negative, or a background color makes the edge visible.
        return headerEnabled || widgetBannerUiParams.mMarginTop <= 0 || widgetBannerUiParams.mWidgetBackgroundColor != Color.TRANSPARENT;
    }

    /**
     * Indicates whether to apply padding on bottom of banner.
     *
     * @param widgetBannerUiParams The Widget banner parameters
     * @return True to indicates padding on bottom should be effective false otherwise
     */
    private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters widgetBannerUiParams) {
        // Same rule for the bottom: padding applies when the margin is zero or negative or a
        // background color is set.
        return widgetBannerUiParams.mMarginBottom <= 0 || widgetBannerUiParams.mWidgetBackgroundColor != Color.TRANSPARENT;
    }

    /**
     * Indicates whether to apply padding on top of header.
     * If no top margin is defined, or either a header background color or a widget background color is defined, return true; false otherwise
     * @return true This header should have its padding on top apply.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        // Padding is kept when no top margin exists or a header or widget background color would
        // otherwise touch the text.
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != Color.TRANSPARENT;
    }

    /**
     * Indicates whether to apply padding on bottom of header.
     * If either a header background color or a header separator color is defined, return true; false otherwise
     *
     * @return True to indicates padding on bottom should be effective false otherwise
     */
    @Override
    protected boolean shouldApplyHeaderPaddingBottom() {
        // Bottom padding only matters when a header background or separator draws a visible edge
        // under the header.
        return WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != Color.TRANSPARENT || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(mWidgetId) != Color.TRANSPARENT;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public boolean hasLimitedWidgetItems() {
        return true;
    }

    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        return true;
    }
}
