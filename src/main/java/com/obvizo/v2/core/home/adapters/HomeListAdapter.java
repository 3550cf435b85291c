/*
 * Feeds home-screen widget items into a two-column grid and merges each widget's batch of rows
 * into the list by the widget's rank. WidgetsManager hands refreshed data to
 * onDataRefreshedSuccess, which routes it through addListData.
 */
package com.obvizo.v2.core.home.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetsManager;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> implements WidgetsManager.WidgetManagerListener {

    public HomeListAdapter(Activity activity, String sectionId) {
        super(activity, sectionId);
    }

    @Override
    public List<GBRecyclerViewIndicator> getGBListRecycleViewIndicatores() {
        return super.getGBListRecycleViewIndicatores();
    }

    @Override
    public void addListData(List<GBWidgetItem> listData, boolean isPagination) {
        // A null or empty batch is passed through unchanged, with the caller's isPagination flag.
        if (listData == null || listData.isEmpty()) {
            addGBListIndicators(WidgetIndicatorFactory.getGBWidgetIndicatorsList( listData ), isPagination);
            return;
        }
        // A widget's rows replace its earlier rows and stand at its rank, after the rows of the
        // widgets ranked before it; a batch that cleans the list first keeps no other row.
        String widgetId = listData.get(0).getWidgetId();
        int rank = listData.get(0).getWidgetRankPosition();
        List<GBRecyclerViewIndicator> rows = new ArrayList<>();
        // With isPagination false, every row of the other widgets is kept; with it true, no
        // existing row is kept.
        for (GBRecyclerViewIndicator row : getGBListRecycleViewIndicatores()) {
            if (!isPagination && !widgetId.equals(((GBWidgetItem) row.getObjectData()).getWidgetId())) {
                rows.add(row);
            }
        }
        int position = 0;
        // Scans to the first row with a higher rank, so a tie goes after the rows already there,
        // e.g. ranks [1, 2, 2, 5] with new rank 2 give position 3.
        while (position < rows.size() && ((GBWidgetItem) rows.get(position).getObjectData()).getWidgetRankPosition() <= rank) {
            position++;
        }
        rows.addAll(position, WidgetIndicatorFactory.getGBWidgetIndicatorsList( listData ));
        // The rebuilt list is always handed over with the flag true, whatever isPagination was.
        addGBListIndicators(rows, true);
    }

    @Override
    public int getGBColumnsCount() {
        return 2;
    }

    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> list, boolean isPagination) {
        addListData(list, isPagination);
    }

    /**
     * A failed refresh leaves the current list as it is.
     */
    @Override
    public void onDataRefreshedError() {

    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }
}
