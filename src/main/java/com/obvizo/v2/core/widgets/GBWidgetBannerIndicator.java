/*
 * Binds a carousel widget row to a WidgetBannerCell in the recycler. The cell is created and set
 * up once per holder. Each refresh then applies the shared base refresh, the borders and margins,
 * and finally the row's items and parent section.
 */
package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

/**
 * Shows a {@link GBWidgetBannerItem} as a {@link WidgetBannerCell}: the carousel of its cells,
 * with the widget's background, borders and margins around it.
 */
public class GBWidgetBannerIndicator extends WidgetBaseIndicator {

    public GBWidgetBannerIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WidgetBannerCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WidgetBannerCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WidgetBannerCell cell = (WidgetBannerCell) holder.itemView;
        manageBorders(cell, uiParameters);
        // The last argument comes from the row, letting it drop side margins.
        manageMargins(cell, uiParameters, 0, 1, getObjectData().isOnlyVerticalMargin());
        cell.setBannerItems(getObjectData(), widgetItem.getParentWidgetSectionId());
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        WidgetCommonBaseUIParameters params = widgetItem.getWidgetUiParameters();
        // Parameters attached to the widget win; otherwise banner-cell parameters are generated
        // for the given section and this widget id.
        return params != null ? params : new WidgetBannerCell.WidgetBannerCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetBannerItem getObjectData() {
        // Narrows the inherited data to the banner item; any other item type fails this cast.
        return (GBWidgetBannerItem) super.getObjectData();
    }
}
