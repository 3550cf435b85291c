/*
 * Turns a list of content items into one full-screen, paged banner of photo cells for a widget.
 * createGBWidgetItemsFromDataList caps the list at mNbItems, wraps each GBPhoto in a GBWidgetPhoto
 * cell whose click opens the photo detail screen, and groups the cells in a GBWidgetBannerItem
 * with a pager indicator and the pager swipe effect. The banner is added only if at least one
 * photo was found, and notifyDataRefreshed runs at the end in both cases. The header gets no top
 * border.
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
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosBannerPolaroid extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerPolaroid(
            Context context,
            String widgetId,
            WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> listItems) {
        // Takes at most the first mNbItems items, copied into a new list that the click listeners
        // hold. With 3 items and mNbItems 8, Math.min gives 3 and subList stays in range.
        final ArrayList<GBItem> items =
                new ArrayList<>(listItems.subList(0, Math.min(listItems.size(), mNbItems)));

        // Cleared before rebuilding so the old banner does not remain next to the new one.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        // Read once and used only for the banner's top margin: the margin applies when the header
        // is off.
        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Create the GBPhotos widgetItem
        List<GBWidgetItem> widgetItemsBanner = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            GBItem item = items.get(i);
            // Only GBPhoto items become cells. Others are skipped but still advance i, so
            // positions keep matching items.
            if (item instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) item;
                // Captured as a final copy so each anonymous listener keeps its own index instead
                // of the loop variable.
                final int itemPosition = i;
                GBWidgetItem.Builder builderWidgetPhoto =
                        new GBWidgetPhoto.Builder(
                                        mWidgetId, 31)
                                .setGBPhoto(photo)
                                .setId(photo.getId());

                builderWidgetPhoto
                        .setParentWidgetSectionId(
                                WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Passes the full capped list, non-photo items included,
                                        // and this cell's index in it, so the detail screen opens
                                        // on the tapped photo.
                                        Intent i =
                                                NavigationAndDetailsFactory.createPhotoDetailIntent(
                                                        mParentSectionWidgetId,
                                                        items,
                                                        itemPosition,
                                                        mContext);
                                        startActivityWithAnim(
                                                i,
                                                R.anim.activity_forward_enter_lateral_animation,
                                                R.anim.activity_forward_exit_lateral_animation);
                                    }
                                });

                widgetItemsBanner.add(builderWidgetPhoto.build());
            }
        }

        // No banner is built when the list held no photos, which leaves mWidgetItems empty.
        if (!widgetItemsBanner.isEmpty()) {
            // The full-screen height is always requested with true as the second argument, not
            // with a value taken from a widget setting.
            final GBWidgetItem banner =
                    new GBWidgetBannerItem.Builder(
                                    mWidgetId, 20)
                            .setWidgetItemsList(widgetItemsBanner)
                            .setDisplayPagerIndicator(true)
                            .setSwipeHorizontalEffect(
                                    GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                            .setWidgetHeight(
                                    WidgetUtils.getHeightForFullScreenWidget(mContext, true))
                            .setId(mWidgetId + "_BANNER")
                            .setParentWidgetSectionId(
                                    WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                            .setShoulApplyMarginTop(!isHeaderEnabled)
                            .setShoulApplyMarginBottom(true)
                            .build();
            mWidgetItems.add(banner);
        }

        notifyDataRefreshed();
    }

    /**
     * The header above this banner never gets a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
