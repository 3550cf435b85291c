/*
 * Builds a full-screen horizontal banner from at most mNbItems content items, with one map cell
 * per GBMaps entry, a page indicator and pager-style swiping. Non-map entries are skipped but keep
 * their index. Each cell's click opens the map detail screen with the truncated list and that
 * index. The banner item is the only entry placed in mWidgetItems, after which listeners are
 * notified.
 */
package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderMapBannerPolaroid extends WidgetLoaderMapBase {

    public WidgetLoaderMapBannerPolaroid(Context c, String widgetSectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(c, widgetSectionId, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {
        // Keeps the first mNbItems items: with 10 items and mNbItems 6 the list holds items 0 to
        // 5, and with 3 items it holds all 3. Click listeners receive this truncated list, so
        // detail navigation covers only the displayed items.
        final ArrayList<GBItem> mapsItems = new ArrayList<GBItem>(items.subList(0, Math.min(items.size(), mNbItems)));
        // Old widget items are dropped so that each call rebuilds the content from scratch.
        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;

        final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
        int mapsItemsSize = mapsItems.size();
        for (int i = 0; i < mapsItemsSize; i++) {
            if (mapsItems.get(i) instanceof GBMaps) {
                // itemPosition counts non-map entries too, so it matches the list passed to
                // createMapDetailIntent.
                final int itemPosition = i;
		        /*Widget Multimap*/
                GBMaps mapPlace = (GBMaps) mapsItems.get(i);
                bannerItems.add(new GBWidgetMap.Builder(mWidgetId, 50)
                        .setPlace(mapPlace)
                        .setId(mapPlace.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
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

        if (!bannerItems.isEmpty()) {
            mContext.getResources();
            // The height always comes from getHeightForFullScreenWidget with true, independent of
            // any navbar setting, and no under-navbar start is set on this banner.
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(bannerItems)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!isHeaderEnabled) //don't take into account margins if header is enabled
                    .setShoulApplyMarginBottom(true)
                    .build());
        }

        // Called whether or not a banner was added.
        notifyDataRefreshed();
    }

    /**
     * The header above this banner is drawn without a top border.
     */
    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }
}
