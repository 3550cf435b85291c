/*
 * Binds one navigation item to the 3x3 grid cell. getViewCell creates the cell and initCell styles
 * it from the widget's settings. After the base refresh, refreshCell walks the cell's grid slots
 * in order, pairing slot i with link i, then shows only the rows that hold a link and applies
 * borders, margins and corners. getUIParameters hands back the parameters the loader stored on the
 * item.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;

import java.util.List;

/**
 * Fills the 3x3 navigation grid: one cell per link (at most nine), titled with the linked
 * section's title, or the link's address; a tap opens the link. Lines with no link stay hidden.
 */
public class GBWidgetRemoteNavigationGridIndicator extends WidgetBaseIndicator {

    /**
     * Caps the links shown; any link past the ninth is skipped.
     */
    private static final int MAX_CELLS = 9;

    public GBWidgetRemoteNavigationGridIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WRemoteNavigationGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        ((WRemoteNavigationGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int columnPosition) {
        super.refreshCell(holder, adapter, uiParameters, position, columnPosition);
        WRemoteNavigationGridCell cell = (WRemoteNavigationGridCell) holder.itemView;
        // Slots and links are matched by index, so the list order decides placement: link 0 fills
        // the first slot.
        List<GBLinkNavigationElement> elements = getObjectData().getElements();
        List<ViewGroup> gridCells = cell.getListGridCells();
        // Example: 5 links give count 5, with slots 0 to 4 filled and the rest hidden; 12 links
        // give count 9, so links 9 to 11 never show.
        int count = Math.min(MAX_CELLS, elements.size());
        for (int i = 0; i < gridCells.size(); i++) {
            ViewGroup gridCell = gridCells.get(i);
            // Slots past count are hidden on each refresh, because an earlier refresh may have
            // made them visible.
            if (i >= count) {
                gridCell.setVisibility(View.GONE);
                continue;
            }
            // Final so the click lambda below captures this slot's own link.
            final GBLinkNavigation link = elements.get(i).getLink();
            GBTextView title = gridCell.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
            // A section link shows the section's title from the settings; a link of any other type
            // shows its URL.
            title.setText(link.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                    ? Settings.getGbsettingsSectionsTitle(link.getSectionid()) : link.getUrl());
            gridCell.setVisibility(View.VISIBLE);
            gridCell.setOnClickListener(v -> GBLinkNavigationController.openLinkNavigation(v.getContext(), link, false));
        }
        // Each row holds three slots. With 5 links, count is 5, so rows 1 and 2 show and row 3 is
        // hidden; with 0 links, all three rows are hidden.
        cell.getViewContainerLine1().setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        cell.getViewContainerLine2().setVisibility(count > 3 ? View.VISIBLE : View.GONE);
        cell.getViewContainerLine3().setVisibility(count > 6 ? View.VISIBLE : View.GONE);
        // Borders, margins and corners are applied last, after the rows' visibility is settled.
        manageBorders(cell, uiParameters);
        manageMargins(cell, uiParameters);
        manageWidgetCorners(cell, uiParameters);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
        // Ignores sectionId and returns the parameters the loader put on the item.
        return getObjectData().getWidgetUiParameters();
    }

    @Override
    public GBWidgetNavigation getObjectData() {
        // The cast holds because the loader builds this item with GBWidgetNavigation.Builder.
        return (GBWidgetNavigation) super.getObjectData();
    }
}
