/*
 * Builds a banner of large visual event cells whose height is derived from the screen width. Old
 * events are filtered out and the list is trimmed to mNbItems. Each GBEvent gets a GBWidgetEvent
 * sharing one set of cell UI parameters, and its top and bottom padding come from the banner
 * parameters. The cells go into one GBWidgetBannerItem with a fixed computed height. The
 * overridden header hooks decide header padding from widget settings such as margins and
 * background colors.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBannerCell;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerVisualCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent
{
  @Override protected boolean applyTopBorderToHeader()      { return false; }
  /**
   * Header horizontal padding is always applied for this layout, whatever the margins or colors
   * are.
   */
  @Override protected boolean shouldApplyHeaderHorizontalsPadding() { return true; }

  public WidgetLoaderEventBannerVisual(Context context, String parentSectionWidgetId, WidgetLoader.WidgetLoaderListener listener)
  {
    super(context, parentSectionWidgetId, listener);
  }

  @Override
  public void createGBWidgetItemsFromDataList(final List<GBItem> items)
  {
    // filterOldEvents runs before trimming, so the mNbItems limit counts only events that are
    // still shown.
    final List<GBItem> allEvents = new ArrayList<GBItem>(filterOldEvents(items));

    final List<GBItem> dataToDisplay = new ArrayList<GBItem>(allEvents.subList(0, Math.min(allEvents.size(), mNbItems)));

    mWidgetItems.clear();
    mHeaderOnlyVerticalMargins = true; //Only add vertical margins (top margin and bottom margin) to the Header widget.

    final boolean headerHasBackground = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

    // Both parameter objects are built once per call and shared by every cell, so the cell
    // settings are identical across the banner.
    final WidgetCommonBaseUIParameters uiParameters = new WEventBannerVisualCell.UIParameters();
    final WidgetBannerCell.WidgetBannerCellUIParameters bannerParameters = new WidgetBannerCell.WidgetBannerCellUIParameters();

    uiParameters.generateWidgetBannerParameters(mParentSectionWidgetId, mWidgetId);
    bannerParameters.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

    final List<GBWidgetItem> filteredList = new ArrayList<GBWidgetItem>();
    // Positions of non-event items are skipped, but they still count in i, which is used for the
    // first and last border flags.
    for(int i = 0; i < dataToDisplay.size(); i++)
    {
      if(dataToDisplay.get(i) instanceof GBEvent)
      {
        final GBEvent event = (GBEvent)dataToDisplay.get(i);
        final int itemPosition = i;
        final GBWidgetItem widgetItem = new GBWidgetEvent.Builder(mWidgetId, 38)
                .setGBEvent(event).setId(event.getId())
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setWidgetUiParameters(uiParameters)
                .setShouldApplyPaddingTop(shouldApplyPaddingTop(bannerParameters, headerHasBackground))
                .setShouldApplyPaddingBottom(shouldApplyPaddingBottom(bannerParameters))
                .setShowBorderTop(i == 0)
                .setShowBorderBottom(i == dataToDisplay.size() - 1)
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
    // The derived cellHeight becomes the banner's fixed height. For a screen width of 1080 px the
    // image part is (int)(1080 × 0.9 × 3 / 4) = 729 px, the cast drops any fraction, and this
    // container height is added on top.
    final int textContainerHeight = mContext.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_info_container_h_max);
    // Image height at 90% of screen width with a 4:3 ratio, plus the text container
    final int cellHeight = (int)(UiUtils.getScreenWidth(mContext) * 0.9 * 3.0 / 4.0) + textContainerHeight;

    // With no events no banner is added, yet the refresh below still runs.
    if(!filteredList.isEmpty())
    {
      final GBWidgetBannerItem widgetItem = new GBWidgetBannerItem.Builder(mWidgetId, 20)
              .setWidgetItemsList(filteredList)
              .setWidgetHeight(cellHeight)
              .setId(mWidgetId + "_BANNER")
              .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
              .setWidgetUiParameters(bannerParameters)
              .setShoulApplyMarginTop(!headerHasBackground)
              .setShoulApplyMarginBottom(true).build();

      mWidgetItems.add(widgetItem);
    }

    notifyDataRefreshed();
  }

  /**
   * Returns true if the header has a background, if no positive top margin is set, or if a widget
   * background color is set. For example, a 16 px margin with color 0 and no header background
   * gives false.
   */
  private boolean shouldApplyPaddingTop(WidgetBannerCell.WidgetBannerCellUIParameters widgetBannerParameters, boolean headerHasBackground)
  {
    return headerHasBackground || (widgetBannerParameters.mMarginTop <= 0 || widgetBannerParameters.mWidgetBackgroundColor != 0);
  }

  /**
   * Bottom padding makes up for a missing bottom margin, or keeps content off the edge of a
   * colored widget background.
   */
  private boolean shouldApplyPaddingBottom(WidgetBannerCell.WidgetBannerCellUIParameters widgetBannerParameters)
  {
    return widgetBannerParameters.mMarginBottom <= 0 || widgetBannerParameters.mWidgetBackgroundColor != 0;
  }

  /**
   * True when no top margin is configured or when either the header or the widget has a non-zero
   * background color.
   */
  @Override
  protected boolean shouldApplyHeaderPaddingTop()
  {
    return
            !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin()
            || WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0
            || WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0;
  }

  /**
   * Padding below the header is added only when it is visually separated, by a header background
   * color or a separator color.
   */
  @Override protected boolean shouldApplyHeaderPaddingBottom()
  {
    return
            WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0
            || WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(mWidgetId) != 0;
  }
}
