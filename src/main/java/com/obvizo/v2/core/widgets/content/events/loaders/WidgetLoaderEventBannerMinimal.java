/*
 * Builds one horizontally paging banner of event cells from a list of content items. Old events
 * are first dropped by filterOldEvents, and each remaining GBEvent becomes a GBWidgetEvent whose
 * click opens the event detail screen at its position. All cells are wrapped in a single
 * GBWidgetBannerItem with a pager indicator, pager swipe effect and full-screen height.
 * mWidgetItems is cleared and refilled on each call, then notifyDataRefreshed is called.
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

public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent
{
  /**
   * Caps the base item count at 24, so a base value of 30 becomes 24 and a base value of 10 stays
   * 10.
   */
  @Override protected int getItemsNumber() { return Math.min(24, super.getItemsNumber()); }

  @Override protected boolean applyTopBorderToHeader()      { return false; }

  public WidgetLoaderEventBannerMinimal(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
  {
    super(context, parentSectionWidgetId, listener);
  }

  @Override
  public void createGBWidgetItemsFromDataList(final List<GBItem> items)
  {
    // A fresh copy, so the list the click listeners capture is not changed by later edits to the
    // input or to the filter result.
    final List<GBItem> dataToDisplay = new ArrayList<GBItem>(filterOldEvents(items));

    // Clearing first makes each call replace the previous widgets instead of appending to them.
    mWidgetItems.clear();
    mHeaderOnlyVerticalMargins = true; //Only add vertical margins (top margin and bottom margin) to the Header widget.

    // When the header is enabled it already provides the spacing above, so the banner then drops
    // its top margin.
    final boolean headerHasBackground = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
    final List<GBWidgetItem> filteredList = new ArrayList<GBWidgetItem>();
    for(int i = 0; i < dataToDisplay.size(); i++)
    {
      if(dataToDisplay.get(i) instanceof GBEvent)
      {
        final GBEvent event = (GBEvent)dataToDisplay.get(i);
        // Captured as final for the anonymous listener. It indexes dataToDisplay, the same list
        // handed to the detail intent, so non-event entries still count toward the position.
        final int itemPosition = i;
        final GBWidgetItem widgetItem = new GBWidgetEvent.Builder(mWidgetId, 39)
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

    // With no events nothing is added, but listeners are still notified below with an empty widget
    // list.
    if(!filteredList.isEmpty())
    {
      mContext.getResources();
      // isUnderNavbarEnabled(0) feeds both the height calculation and the under-navbar flag, so
      // the two stay consistent.
      final GBWidgetBannerItem widgetItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
              .setWidgetItemsList(filteredList)
              .setDisplayPagerIndicator(true)
              .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
              .setEnablePagerImmersiveFeedback(true)
              .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, isUnderNavbarEnabled(0)))
              .setId(mWidgetId + "_BANNER")
              .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
              .setShoulApplyMarginTop(!headerHasBackground).setShoulApplyMarginBottom(true)
              .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
              .build();
      mWidgetItems.add(widgetItem);
    }

    notifyDataRefreshed();
  }
}
