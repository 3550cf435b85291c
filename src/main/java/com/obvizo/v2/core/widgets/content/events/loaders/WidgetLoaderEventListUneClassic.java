/*
 * Builds the widget items for an event list in which the first event gets the large "une" cell and
 * every later one gets the classic cell. The incoming items go through filterOldEvents and are cut
 * to at most mNbItems. Each GBEvent then becomes a GBWidgetEvent whose border, margin, padding and
 * corner flags depend on its position and on whether the widget has a header. notifyDataRefreshed
 * runs once the list is rebuilt. The overrides below decide the padding and top border of the
 * header from the widget's margin and color settings.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventListUneClassic extends BaseWidgetLoaderEvent {

    // ---------------------------------------------
    // region constructors
    // ---------------------------------------------

    public WidgetLoaderEventListUneClassic(Context context, String widgetid, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetid, listener);
    }

    @Override
    public void createGBWidgetItemsFromDataList(List<GBItem> items) {

        // filter items
        List<GBItem> filteredItems = filterOldEvents(items);

        // keep at most mNbItems events and clear the previous widget items
        final ArrayList<GBItem> displayedItems = new ArrayList<>(filteredItems.subList(0, java.lang.Math.min(filteredItems.size(), mNbItems)));
        mWidgetItems.clear();
        // With a header enabled, the first cell skips its own top border and top margin, since
        // applyTopBorderToHeader puts the top border on the header.
        boolean hasHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Each parameter set is generated once per call and shared by all items of its kind,
        // rather than rebuilt for every event.
        WEventListUneCell.WEventListUneUIParameters uneEventListParams = new WEventListUneCell.WEventListUneUIParameters();
        WEventListClassicCell.WEventListClassicUIParameters classicParams = new WEventListClassicCell.WEventListClassicUIParameters();
        uneEventListParams.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        classicParams.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);

        // fill widget items
        for(int i = 0; i < displayedItems.size() && i < mNbItems; ++i) {

			WidgetCommonBaseUIParameters uiParams;

			// Only index 0 takes the une parameters; for example, with three displayed events,
			// index 0 is une and indexes 1 and 2 are classic.
			if(i == 0) {
				uiParams = uneEventListParams;
			} else {
				uiParams = classicParams;
			}

            // GBEvent widget item
            if(displayedItems.get(i) instanceof GBEvent) {
                final GBEvent event = (GBEvent) displayedItems.get(i);
                // The anonymous click listener cannot capture the changing loop variable, so the
                // index is copied into a final local.
                final int itemPosition = i;

				// first event uses the une cell type, the others the classic cell type
				mWidgetItems.add(
						new GBWidgetEvent.Builder(mWidgetId, i == 0 ? 26 : 25)
								.setGBEvent(event)
								.setSpanWidth(1)
								.setId(event.getId())
								.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
								.setWidgetUiParameters(uiParams)
								.setShowBorderTop(i == 0 && !hasHeader)
								.setIsFirstItem(i == 0)
								.setIsLastItem(i == displayedItems.size() - 1)
								.setShowBorderBottom(i == displayedItems.size() - 1)
								.setShoulApplyMarginTop(i == 0 && !hasHeader)
								.setShoulApplyMarginBottom(i == displayedItems.size() - 1)
								.setShouldApplyPaddingLeft(shouldApplyHorizontalsPadding(uiParams))
								.setShouldApplyPaddingRight(shouldApplyHorizontalsPadding(uiParams))
								.setShouldApplyPaddingTop(i != 0)
								.setShouldApplyTopCorners(i == 0)
								.setShouldApplyLeftCorners(true)
								.setShouldApplyRightCorners(true)
								.setShouldApplyBottomCorners(i == displayedItems.size() - 1)
								.setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
								.setClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Hands over the whole truncated list together with this
										// item's index, not just the single event.
										Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, displayedItems, itemPosition, mContext);
										startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
									}
								})
								.build());
            }
        }

        // Runs even when no items were added, so listeners also see an emptied list.
        notifyDataRefreshed();
    }

    /**
     * Returns false only when the widget has horizontal margins and the cell, widget and border
     * colors are all 0; for example, margins set with a border color of 0xFF000000 gives true.
     */
    private boolean shouldApplyHorizontalsPadding(WidgetCommonBaseUIParameters uiParams) {
        boolean apply = false;
        if (!uiParams.hasHorizontalMargins() || uiParams.mCellBackgroundColor != 0 ||
                uiParams.mWidgetBackgroundColor != 0 || uiParams.mBorderColor != 0) {
            apply = true;
        }
        return apply;
    }

    /**
     * The header gets top padding when the widget has no top margin, or when any of the widget
     * background, border or header background colors is nonzero.
     */
    @Override
    protected boolean shouldApplyHeaderPaddingTop() {
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasTopMargin() ||
                WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0;
    }

    /**
     * Same rule as the top padding, applied to horizontal margins with the same three colors.
     */
    @Override
    protected boolean shouldApplyHeaderHorizontalsPadding() {
        return !WidgetsSettings.getGbsettingsWidgetsMargin(mWidgetId, false).hasHorizontalMargins() ||
                WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(mWidgetId) != 0 ||
                WidgetsSettings.getGbsettingsWidgetsBordercolor(mWidgetId) != 0;
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
