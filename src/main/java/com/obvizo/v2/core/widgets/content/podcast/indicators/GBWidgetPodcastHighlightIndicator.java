/*
 * Shows a podcast grid's highlight as a header cell. getViewCell creates a WHeaderCell, initCell
 * styles it with the header parameters getUIParameters builds, and refreshCell sets its title to
 * the parent section's title, then adjusts its margins.
 */
package com.obvizo.v2.core.widgets.content.podcast.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.data.Settings;

/**
 * The highlight cell of the podcast grids: the title of the widget's section, a tap opening it.
 */
public class GBWidgetPodcastHighlightIndicator extends WidgetBaseIndicator {

    public GBWidgetPodcastHighlightIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WHeaderCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WHeaderCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WHeaderCell cell = (WHeaderCell) holder.itemView;
        cell.mTitle.setText(Settings.getGbsettingsSectionsTitle(widgetItem.getParentWidgetSectionId()));
        // The margins are set again on each bind, since a recycled cell may have been laid out for
        // another position.
        manageMargins(cell, uiParameters);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // The parameters come from the item's parent section id and widget id; the sectionId
        // argument is not used.
        return new WidgetHeaderUIParameters().generateWidgetParameters(widgetItem.getParentWidgetSectionId(), widgetItem.getWidgetId());
    }
}
