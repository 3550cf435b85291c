/*
 * Builds the single item of the remote navigation grid from the widget's settings and tells its
 * listener when done. buildGBWidgetItems clears the list, generates the grid's UI parameters,
 * wraps the widget's link list in a GBWidgetNavigation that carries those parameters, and then
 * calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;

/**
 * Loader of the remote navigation grid: one cell holding the widget's links (at most nine, three
 * by three); its header is drawn inside the cell.
 */
public class WidgetLoaderNavigationRemoteGrid extends WidgetLoader {

    public WidgetLoaderNavigationRemoteGrid(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void buildGBWidgetItems() {
        // Cleared first so that a repeated build replaces the item instead of adding a second one.
        mWidgetItems.clear();
        WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters params = new WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters();
        params.generateWidgetParameters(mParentSectionWidgetId, mWidgetId);
        // The top and bottom margins, both borders and all four corners are turned on, since no
        // separate header item is added above this one.
        mWidgetItems.add(new GBWidgetNavigation.Builder(mWidgetId, WidgetIndicatorFactory.TYPE_NAVIGATION_REMOTE_GRID)
                .setElements(WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId))
                .setWidgetUiParameters(params)
                .setSpanWidth(1f)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShowBorderTop(true)
                .setShowBorderBottom(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .build());
        // Called after the item is in the list, so the refresh reports the new item.
        notifyDataRefreshed();
    }

    @Override
    public void selfInit() {
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }
}
