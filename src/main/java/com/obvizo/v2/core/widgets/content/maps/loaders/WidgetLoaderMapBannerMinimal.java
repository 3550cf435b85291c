/*
 * Turns a list of content items into one full-screen banner of map cells that pages horizontally
 * with a page indicator. The input is copied and each GBMaps entry becomes a map cell whose click
 * opens the map detail screen for that entry; other entries are skipped. The cells are wrapped in
 * a single banner item in mWidgetItems, and then listeners are told the data changed. Through
 * getItemsNumber the loader reports at most 24 items.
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

public class WidgetLoaderMapBannerMinimal extends WidgetLoaderMapBase {

	public WidgetLoaderMapBannerMinimal(Context c, String widgetSectionId, WidgetLoader.WidgetLoaderListener listener) {
        super(c, widgetSectionId, listener);
    }

    protected boolean applyTopBorderToHeader() {
		return false;
	}
	
	/**
	 * Caps whatever the base loader reports at 24: a base value of 30 gives 24, and a base value
	 * of 10 stays 10.
	 */
	protected int getItemsNumber() {
		return Math.min(24,super.getItemsNumber());
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items) {
		// Takes every input item, with no mNbItems cut. The copy is the list handed to each click
		// listener, so the positions captured below index into it.
		final ArrayList<GBItem> mapsItems = new ArrayList<GBItem>(items);
		// Clearing first means repeated calls replace the banner instead of adding a second one.
		mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        
		final boolean isHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		
		List<GBWidgetItem> bannerItems = new ArrayList<GBWidgetItem>();
		int mapsItemsSize = mapsItems.size();
		for (int i = 0; i < mapsItemsSize; i++) {
        	if (mapsItems.get(i) instanceof GBMaps) {
        		// The position is the index in the full copied list, non-map entries included: for
        		// items [article, map] the map cell opens the detail screen at position 1.
        		final int itemPosition = i;
        		GBMaps mapPlace = (GBMaps) mapsItems.get(i);
        		/*Widget Multimap*/
        		bannerItems.add(new GBWidgetMap.Builder(mWidgetId, 49)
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
	        // The same isUnderNavbarEnabled(0) value drives both the full-screen height and
	        // whether the banner starts under the navbar, so the two stay consistent.
	        mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
	                    .setWidgetItemsList(bannerItems)
                        .setDisplayPagerIndicator(true)
                        .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                        .setEnablePagerImmersiveFeedback(true)
	                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, WidgetLoaderMapBannerMinimal.this.isUnderNavbarEnabled(0)))
	                    .setShouldBeginUnderNavbar(WidgetLoaderMapBannerMinimal.this.isUnderNavbarEnabled(0))
	                    .setId(mWidgetId+"_BANNER")
	                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
	                    .setShoulApplyMarginTop(!isHeaderEnabled) //don't take into account margins if header is enabled
	                    .setShoulApplyMarginBottom(true) 
	                    .build());
        }
        
        // Runs even when no map was found, so listeners are also told about an empty item list.
        notifyDataRefreshed();
	}
}
