package com.obvizo.v2.core.widgets;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

import java.util.List;

/**
 * A carousel row: the cells of a {@link GBWidgetBannerItem} side by side in a horizontal list,
 * swiped freely or one cell at a time.
 */
public class WidgetBannerCell extends WidgetCommonCell {

    private final GBRecyclerView mRecyclerView;

    /** Settings of the carousel row itself: the widget's background, borders and margins. */
    public static class WidgetBannerCellUIParameters extends WidgetCommonBaseUIParameters {
    }

    public WidgetBannerCell(Context context) {
        super(context);
        mRecyclerView = new GBRecyclerView(context);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mRecyclerView.setHorizontalScrollBarEnabled(false);
        mContent.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void findViews() {
        // The carousel is created in the constructor.
    }

    /** Shows the banner's cells, as tall as the banner item says (0 keeps the cells' own height). */
    public void setBannerItems(GBWidgetBannerItem bannerItem, String sectionId) {
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        params.height = bannerItem.getWidgetHeight() > 0 ? bannerItem.getWidgetHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        mContent.setLayoutParams(params);

        BannerAdapter adapter = new BannerAdapter(getContext(), sectionId);
        mRecyclerView.setGBAdapter(adapter);
        mRecyclerView.setSwipeHorizontalEffect(bannerItem.getSwipeHorizontalEffect());
        adapter.addListData(bannerItem.getWidgetItemsList(), true);
    }

    public GBRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Horizontal list of the banner's widget items. */
    static class BannerAdapter extends GBBaseRecyclerAdapter<GBWidgetItem> {

        BannerAdapter(Context context, String sectionId) {
            super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(), sectionId);
        }

        @Override
        public void addListData(List<GBWidgetItem> listData, boolean cleanListBefore) {
            addGBListIndicators(WidgetIndicatorFactory.getGBWidgetIndicatorsList(listData), cleanListBefore);
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }
    }
}
