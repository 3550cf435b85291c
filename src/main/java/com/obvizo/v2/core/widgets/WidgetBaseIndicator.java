package com.obvizo.v2.core.widgets;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Base of the widget indicators: it wraps one {@link GBWidgetItem}, takes the share of the row the
 * item asks for, runs the item's click action on tap and applies the item's borders, margins and
 * corners to its {@link WidgetCommonCell}.
 */
@SuppressWarnings("rawtypes")
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator<View, GBWidgetItem, CommonListCellBaseUIParameters> {

    protected GBWidgetItem widgetItem;

    public WidgetBaseIndicator(GBWidgetItem item) {
        super(item);
        widgetItem = item;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        View.OnClickListener clickListener = widgetItem.getClickListener();
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setClickable(clickListener != null);
    }

    @Override
    public float getViewWidth() {
        return widgetItem.getSpanWidth();
    }

    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters) {
        manageBorders(cell, uiParameters, 0, 1);
    }

    /**
     * Shows the cell's borders: left and right as showLeftBorder/showRightBorder decide for the
     * cell's column in a row of columnsCount cells, top and bottom as the item asks.
     */
    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int column, int columnsCount) {
        WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters) uiParameters;
        cell.showBorders(showLeftBorder(params, column, columnsCount), widgetItem.showBorderTop(),
                showRightBorder(params, column, columnsCount), widgetItem.showBorderBottom());
    }

    /** A widget's cells show side borders unless a subclass limits them to some columns. */
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters cellParams, int column, int columnsCount) {
        return true;
    }

    protected boolean showRightBorder(WidgetCommonBaseUIParameters cellParams, int column, int columnsCount) {
        return true;
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters) {
        manageMargins(cell, uiParameters, 0, 1, false);
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int column, int columnsCount) {
        manageMargins(cell, uiParameters, column, columnsCount, false);
    }

    /**
     * Puts the widget's margins around the cell: the top margin when the item asks for it, the
     * bottom one likewise, the left margin on the first column and the right one on the last
     * column of a row of columnsCount cells. With onlyVerticalMargins no side margin is put.
     */
    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int column, int columnsCount, boolean onlyVerticalMargins) {
        WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters) uiParameters;
        int left = !onlyVerticalMargins && column == 0 ? params.mMarginLeft : 0;
        int right = !onlyVerticalMargins && column == columnsCount - 1 ? params.mMarginRight : 0;
        int top = widgetItem.shouldApplyMarginTop() ? params.mMarginTop : 0;
        int bottom = widgetItem.shouldApplyMarginBottom() ? params.mMarginBottom : 0;
        cell.setWidgetMargins(left, top, right, bottom);
    }

    /** Rounds the corners of the widget's shape that the item asks for (top/bottom with left/right). */
    protected void manageWidgetCorners(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters) {
        if (uiParameters.mBackgroundShape == null) {
            return;
        }
        boolean top = widgetItem.shouldApplyTopCorners();
        boolean bottom = widgetItem.shouldApplyBottomCorners();
        boolean left = widgetItem.shouldApplyLeftCorners();
        boolean right = widgetItem.shouldApplyRightCorners();
        cell.manageWidgetCorners(uiParameters.mBackgroundShape, top && left, top && right, bottom && right, bottom && left);
    }
}
