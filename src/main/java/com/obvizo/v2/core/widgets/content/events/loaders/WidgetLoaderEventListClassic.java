/*
 * Builds a vertical list of classic event cells, one widget item per event, with no banner
 * wrapper. Old events are filtered out and the list is cut to mNbItems. Each cell gets shared UI
 * parameters plus position-dependent flags for borders, margins, padding and rounded corners. A
 * click opens the event detail for that index. The private helpers and the header overrides decide
 * padding from the widget's margins, colors and header settings.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventListClassic extends BaseWidgetLoaderEvent
{
	@Override protected boolean applyTopBorderToHeader() { return true; }

	public WidgetLoaderEventListClassic(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
	{
		super(context, parentSectionWidgetId, listener);
	}

	@Override
	public void createGBWidgetItemsFromDataList(List<GBItem> items)
	{
		// Filtering happens before trimming, so mNbItems limits only the events that are actually
		// displayed.
		final List<GBItem> allEvents = new ArrayList<GBItem>(filterOldEvents(items));

		final List<GBItem> dataToDisplay = new ArrayList<GBItem>(allEvents.subList(0, Math.min(allEvents.size(), mNbItems)));
		mWidgetItems.clear();

		// These parameters are generated once per call and reused by every cell and by the padding
		// helpers below.
		final WEventListClassicCell.WEventListClassicUIParameters uiParameters = new WEventListClassicCell.WEventListClassicUIParameters();
		uiParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
		final boolean headerHasBackground = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		for(int i = 0; i < dataToDisplay.size() && i < mNbItems; i++)
		{
			if(dataToDisplay.get(i) instanceof GBEvent)
			{
				final GBEvent event = (GBEvent)dataToDisplay.get(i);
				// The final copy of i for the listener is an index into dataToDisplay, the list
				// passed to the detail intent.
				final int index = i;
				mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 25)
						.setGBEvent(event)
						.setWidgetUiParameters(uiParameters)
						.setSpanWidth(1f)
						.setIsFirstItem(i == 0)
						.setId(event.getId())
						.setIsLastItem(i == dataToDisplay.size() - 1)
						.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
						.setShowBorderTop(i == 0 && !headerHasBackground)
						.setShowBorderBottom(i == dataToDisplay.size() - 1)
						.setShoulApplyMarginTop(i == 0 && !headerHasBackground)
						.setShoulApplyMarginBottom(i == dataToDisplay.size() - 1)
						.setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(uiParameters))
						.setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(uiParameters))
						.setShouldApplyPaddingTop(shouldApplyPaddingTop(uiParameters, headerHasBackground, i == 0))
						.setShouldApplyTopCorners(i == 0 && (uiParameters.mWidgetBackgroundColor != 0 || uiParameters.mCellBackgroundColor != 0))
						.setShouldApplyBottomCorners(i == dataToDisplay.size() - 1  && (uiParameters.mWidgetBackgroundColor != 0 || uiParameters.mCellBackgroundColor != 0))
						.setShouldApplyLeftCorners(true)
						.setShouldApplyRightCorners(true)
						.setClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								final Intent intent =NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, dataToDisplay, index, mContext);
								startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						}).build());
			}
		}
		notifyDataRefreshed();
	}


	/**
	 * True when no horizontal margins are configured, or when a cell, widget or border color would
	 * otherwise touch the content edge.
	 */
	private boolean shouldApplyHorizontalsPadding(WEventListClassicCell.WEventListClassicUIParameters uiParameters)
	{
		return
				!uiParameters.hasHorizontalMargins() //If no horizontal margins set in the backoffice
				|| uiParameters.mCellBackgroundColor != 0
				|| uiParameters.mWidgetBackgroundColor != 0
				|| uiParameters.mBorderColor != 0;
	}

	/**
	 * Every cell after the first always gets top padding. For the first cell exactly one branch
	 * can apply, since headerHasBackground enables one and disables the other. For example, a
	 * header with a background plus a non-zero separator color gives true.
	 */
	private boolean shouldApplyPaddingTop(WEventListClassicCell.WEventListClassicUIParameters uiParameters, boolean headerHasBackground, boolean isFirstItem)
	{
		if(!isFirstItem)
			return true;

		boolean shouldAddPaddingTop = (uiParameters.mMarginTop <= 0 || uiParameters.mWidgetBackgroundColor != 0 || uiParameters.mBorderColor != 0 || uiParameters.mCellBackgroundColor != 0);
		shouldAddPaddingTop &= !headerHasBackground;

		boolean shouldAddPaddingTopForSeparator = (uiParameters.mHeaderBackgroundColor != 0 || uiParameters.mCellBackgroundColor != 0 || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(uiParameters.mWidgetId) != 0);
		shouldAddPaddingTopForSeparator &= headerHasBackground;

		return shouldAddPaddingTop || shouldAddPaddingTopForSeparator;
	}

	/**
	 * True when no top margin is set, or when a widget background, border or header background
	 * color is non-zero.
	 */
	@Override
	protected boolean shouldApplyHeaderPaddingTop()
	{
		return
		!WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin()
				|| WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0
				|| WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0
				|| WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
	}

	/**
	 * Mirrors the cell horizontal padding rule but reads the values from widget settings, with the
	 * header background color added as a trigger.
	 */
	@Override
	protected boolean shouldApplyHeaderHorizontalsPadding()
	{
		return
		!WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins()
				|| WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0
				|| WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0
				|| WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
	}
}
