/*
 * Builds a paging banner of event cells, like the minimal banner but limited to the first mNbItems
 * items after old events are filtered out. Each GBEvent becomes a GBWidgetEvent whose click opens
 * the event detail for its index in the displayed list. The cells are wrapped in one
 * GBWidgetBannerItem whose height is always computed with the under-navbar flag set to true. The
 * widget list is rebuilt from scratch and listeners are notified even when it ends up empty.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerPolaroid extends BaseWidgetLoaderEvent
{
	@Override
	protected boolean applyTopBorderToHeader() { return false; }

	public WidgetLoaderEventBannerPolaroid(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(final List<GBItem> items)
	{
		final List<GBItem> allItems = new ArrayList<GBItem>(filterOldEvents(items));
		// Math.min keeps subList inside bounds. With 7 events and mNbItems 5 it keeps the first 5,
		// and with 3 events it keeps all 3. Both lists are copies, so later changes to the source
		// do not reach the captured list.
		final List<GBItem> dataToDisplay = new ArrayList<GBItem>(allItems.subList(0, Math.min(allItems.size(), mNbItems)));

		mWidgetItems.clear();
		mHeaderOnlyVerticalMargins = true; //Only add vertical margins (top margin and bottom margin) to the Header widget.

		// Decides below whether the banner gets a top margin. An enabled header supplies its own
		// spacing.
		final boolean headerHasBackground = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		final List<GBWidgetItem> filteredList = new ArrayList<GBWidgetItem>();
		for(int i = 0; i < dataToDisplay.size(); i++)
		{
			if(dataToDisplay.get(i) instanceof GBEvent)
			{
				final GBEvent event = (GBEvent)dataToDisplay.get(i);
				// This index is into dataToDisplay, which is exactly the list the detail intent
				// receives.
				final int itemPosition = i;
				final GBWidgetItem widgetItem = new GBWidgetEvent.Builder(mWidgetId, 40)
								.setGBEvent(event)
								.setId(event.getId())
								.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
								.setClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										final Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, dataToDisplay, itemPosition, mContext);
										startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
									}
								}).build();
				filteredList.add(widgetItem);
			}
		}
		// The banner is only created when at least one event survived. Otherwise mWidgetItems
		// stays empty.
		if (!filteredList.isEmpty()) {
			mContext.getResources();
			final GBWidgetBannerItem widgetItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
							.setWidgetItemsList(filteredList)
							.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
							.setDisplayPagerIndicator(true)
							.setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true))
							.setId(mWidgetId + "_BANNER")
							.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
							.setShoulApplyMarginTop(!headerHasBackground).setShoulApplyMarginBottom(true)
							.build();
			mWidgetItems.add(widgetItem);
		}
		notifyDataRefreshed();
	}
}
