package com.obvizo.v2.core.home.adapters;

import android.app.Activity;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetIndicatorFactory;
import com.obvizo.v2.core.widgets.WidgetsManager;

import java.util.List;

/**
 * Grid adapter for home widgets; it is also the widgets manager listener, so refreshed widget
 * lists go straight into the list.
 */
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
        // Each widget item is turned into its recycler indicator, and the isPagination flag is
        // passed along unchanged.
        addGBListIndicators(WidgetIndicatorFactory.getGBWidgetIndicatorsList( listData ), isPagination);
    }

    @Override
    public int getGBColumnsCount() {
        // Fixed at two columns for the grid layout that getLayoutManagerType returns.
        return 2;
    }

    @Override
    public void onDataRefreshedSuccess(List<GBWidgetItem> list, boolean isPagination) {
        addListData(list, isPagination);
    }

    /**
     * A refresh error changes nothing and the current items stay shown.
     */
    @Override
    public void onDataRefreshedError() {

    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }
}
