/*
 * Turns a list of content items into one paged banner of photo cells for a widget.
 * createGBWidgetItemsFromDataList copies the full list, wraps each GBPhoto in a GBWidgetPhoto cell
 * that opens the photo detail screen, and puts the cells in a GBWidgetBannerItem with a pager
 * indicator, the pager swipe effect and immersive feedback. The banner's height and whether it
 * starts under the nav bar both come from isUnderNavbarEnabled(0). getItemsNumber caps the item
 * count at 24.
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

public class WidgetLoaderPhotosBannerMinimal extends WidgetLoaderContent {

    public WidgetLoaderPhotosBannerMinimal(Context context, String widgetId,
            WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List<GBItem> listItems) {
        // The whole incoming list is copied here with no mNbItems cap, and the click listeners
        // hand this copy to the detail screen.
        final ArrayList<GBItem> items = new ArrayList<>(listItems);

        // Clearing first means a reload replaces the earlier banner instead of adding another one.
        mWidgetItems.clear();

        mHeaderOnlyVerticalMargins = true;

        boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Create the GBPhotos widgetItem
        List<GBWidgetItem> widgetItemsBanner = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            GBItem item = items.get(i);
            // Non-photo items are skipped but keep their index, so itemPosition points into items,
            // not into the banner.
            if (item instanceof GBPhoto) {
                final GBPhoto photo = (GBPhoto) item;

                final int itemPosition = i;

                GBWidgetItem.Builder builderWidgetPhoto = new GBWidgetPhoto.Builder(
                        mWidgetId,
                        30)
                        .setGBPhoto(photo)
                        .setId(photo.getId());

                builderWidgetPhoto.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))

                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The detail intent gets the full copied list and this
                                        // cell's index in it, non-photo items included.
                                        Intent i = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                        startActivityWithAnim(i, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                                    }
                                });

                widgetItemsBanner.add(builderWidgetPhoto.build());
            }
        }

        // When no item is a photo, no banner is added, yet notifyDataRefreshed still runs on the
        // cleared list.
        if (!widgetItemsBanner.isEmpty()) {
            // The same isUnderNavbarEnabled(0) result sets both the full-screen height and
            // setShouldBeginUnderNavbar, so the two stay in step.
            final GBWidgetItem banner = new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItemsBanner)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setEnablePagerImmersiveFeedback(true)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, isUnderNavbarEnabled(0)))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build();
            mWidgetItems.add(banner);
        }

        notifyDataRefreshed();
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    protected int getItemsNumber() {
        // Returns the smaller of 24 and the inherited count, so a count of 50 becomes 24 and a
        // count of 10 stays 10.
        return Math.min(24, super.getItemsNumber());
    }
}
