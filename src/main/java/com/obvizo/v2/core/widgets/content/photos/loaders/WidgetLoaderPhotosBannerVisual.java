/*
 * Turns a list of content items into one banner of photo cells whose height is derived from the
 * screen width. createGBWidgetItemsFromDataList caps the list at mNbItems and builds a
 * GBWidgetPhoto cell for each GBPhoto, with UI options, padding and top and bottom borders. It
 * puts the cells in a GBWidgetBannerItem with no pager indicator and no swipe effect. The banner
 * height is a 4:3 image at 90% of the screen width plus an info container whose size depends on
 * the info content setting. The header overrides choose header padding from the widget settings.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerVisual extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerVisual(Context context, String widgetId,
            WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemsList) {


        // Copies at most the first mNbItems items, and this copy is what the click listeners pass
        // on. 4 items with mNbItems 6 gives 4.
        final ArrayList<GBItem> items = new ArrayList<>(itemsList.subList(0, Math.min(itemsList.size(), mNbItems)));

        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // widgetUiOptions styles each cell, while params, built from the same ids, decides the
        // padding flags and is given to the banner.
        WidgetCommonBaseUIParameters widgetUiOptions = new WPhotoBannerVisualCell.WidgetPhotoBannerVisualCellUIParams();
        WidgetBannerCell.WidgetBannerCellUIParameters params = new WidgetBannerCell.WidgetBannerCellUIParameters();
        widgetUiOptions.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
        params.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        List<GBWidgetItem> widgetItemsBanner = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            GBItem item = items.get(i);
            if (item instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) item;

                // The padding flags are computed for every cell from the same params, so all cells
                // share them. Only index 0 gets the top border, so if items starts with a
                // non-photo, no cell has one.
                GBWidgetItem.Builder builderItem = new GBWidgetPhoto.Builder(
                        mWidgetId,
                        33)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setWidgetUiParameters(widgetUiOptions)
                        .setShouldApplyPaddingTop(shouldApplyPaddingTop(params, isHeaderEnabled))
                        .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(params))
                        .setShowBorderTop(i == 0);

                final int itemPosition = i;

                // The bottom border goes to the cell at the last index of items. If that last item
                // is not a photo, no cell gets it.
                GBWidgetItem.Builder builderWidgetPhoto = builderItem
                        .setShowBorderBottom(i == items.size() - 1)

                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the whole capped list and this cell's index in it,
                                // non-photo items included.
                                Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        });

                widgetItemsBanner.add(builderWidgetPhoto.build());
            }
        }

        if (!widgetItemsBanner.isEmpty()) {
            // Uses the max info container height when the info content type setting is a valid
            // string, and the min height otherwise.
            int infoContainerHeight = mContext.getResources()
                    .getDimensionPixelSize(Utils.isStringValid(WidgetsSettings.getGbsettingsWidgetsInfoContentType(mWidgetId))? R.dimen.widget_common_banner_visual_info_container_h_max : R.dimen.widget_common_banner_visual_info_container_h_min);

            // 4:3 image at 90% of the screen width, plus the info container
            double itemWidth = UiUtils.getScreenWidth(mContext) * 0.9;
            // For a screen width of 1080 px, itemWidth is 972.0, the image is 972 * 3 / 4 = 729
            // px, and the info container height is added to that. The int cast drops fractions, so
            // a width of 1081 gives 729 as well.
            int totalBannerHeight = (int) (itemWidth * 3.0 / 4.0) + infoContainerHeight;
            GBWidgetItem banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItemsBanner)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(totalBannerHeight)
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setWidgetUiParameters(params)
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build();
            mWidgetItems.add(banner);
        }

        notifyDataRefreshed();
    }


    /**
     * True when the header is on, when mMarginTop is not positive, or when a widget background
     * color is set. Header off, margin 12 and color 0 gives false.
     */
    private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters params,
                                          boolean isHeaderEnabled) {
        return isHeaderEnabled
                || (params.mMarginTop
                <= 0 || params.mWidgetBackgroundColor != 0);
    }

    /**
     * mMarginBottom 0 or a set background color gives true, while a margin of 10 with color 0
     * gives false.
     */
    private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters params) {
        return (params.mMarginBottom <= 0 || params.mWidgetBackgroundColor != 0);
    }

    /**
     * Header top padding is dropped only when a top margin exists and neither the header nor the
     * widget background color is set.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin()
                || (WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0);


    }


    /**
     * Bottom padding is added under the header when it has a background or separator color.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingBottom() {
        return WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(mWidgetId) != 0;
    }

    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        return true;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
