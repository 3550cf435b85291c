/*
 * Turns a list of content items into one banner of photo cells for a widget.
 * createGBWidgetItemsFromDataList caps the list at mNbItems, wraps each GBPhoto in a GBWidgetPhoto
 * cell, groups the cells in a GBWidgetBannerItem with no pager indicator and no swipe effect, then
 * calls notifyDataRefreshed. Cell padding comes from the banner's UI parameters and from whether
 * the header is enabled. The header overrides choose header padding from the widget settings.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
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
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerClassicCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerClassic extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerClassic(Context context, String widgetId,
            WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> itemsList) {
        // Copies at most the first mNbItems items into a new list, which is the list the click
        // listeners below hold. Math.min keeps subList in range when fewer items arrive: 5 items
        // with mNbItems 10 gives 5.
        final ArrayList<GBItem> items = new ArrayList<>(itemsList.subList(0, Math.min(itemsList.size(), mNbItems)));

        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Both parameter sets are built from the same section and widget ids. widgetUiOptions
        // styles each photo cell, while params drives the padding choices and is also given to the
        // banner.
        WidgetCommonBaseUIParameters widgetUiOptions = new WPhotoBannerClassicCell.WidgetPhotoBannerClassicCellUIParams();
        WidgetBannerCell.WidgetBannerCellUIParameters params = new WidgetBannerCell.WidgetBannerCellUIParameters();
        widgetUiOptions.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
        params.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        
        // Create the GBPhotos widgetItem
        List<GBWidgetItem> widgetItemsBanner = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            GBItem item = items.get(i);
            // Items that are not GBPhoto are skipped but still use up an index, so i counts
            // positions in items, not in the banner.
            if (item instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) item;

                final int itemPosition = i;

                // Only the cell from index 0 gets a top border, so if the first item is not a
                // photo, no cell gets one.
                GBWidgetItem.Builder builderWidgetPhoto = new GBWidgetPhoto.Builder(
                        mWidgetId,
                        32)
                        .setGBPhoto(photo)
                        .setId(photo.getId())
                        .setShowBorderTop(i == 0);

                builderWidgetPhoto.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                                .setWidgetUiParameters(widgetUiOptions)
                                .setShouldApplyPaddingTop(shouldApplyPaddingTop(params, isHeaderEnabled))
                                .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(params))

                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The intent gets the whole capped list, non-photo items
                                        // included, plus the index this cell had in that list.
                                        Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                });

                widgetItemsBanner.add(builderWidgetPhoto.build());
            }
        }

        // With no photos, no banner is added, but notifyDataRefreshed still runs on the now empty
        // mWidgetItems.
        if (!widgetItemsBanner.isEmpty()) {
            // Height is a fixed dimension resource, and the banner's top margin applies only when
            // no header is shown.
            final GBWidgetItem banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItemsBanner)
                    .setDisplayPagerIndicator(false)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.NONE)
                    .setWidgetHeight(mContext.getResources().getDimensionPixelSize(R.dimen.widget_photo_banner_classic_height))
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
     * True when a header is shown, when mMarginTop is not positive, or when a widget background
     * color is set. For example, header off, mMarginTop 16 and color 0 gives false, while
     * mMarginTop 0 gives true.
     */
    private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters params,
                                          boolean isHeaderEnabled) {
        return isHeaderEnabled
                || (params.mMarginTop
                <= 0 || params.mWidgetBackgroundColor != 0);
    }

    /**
     * mMarginBottom 0 or a non-zero background color gives true, while mMarginBottom 8 with color
     * 0 gives false.
     */
    private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters params) {
        return (params.mMarginBottom <= 0 || params.mWidgetBackgroundColor != 0);
    }

    /**
     * Header top padding is dropped only when the widget has a top margin and neither the header
     * nor the widget background color is set.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin()
                || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0
                || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0;
    }


    /**
     * Header bottom padding applies when the header has a background color or a separator color.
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
