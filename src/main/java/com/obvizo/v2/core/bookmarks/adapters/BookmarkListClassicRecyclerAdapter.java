/*
 * Turns favourites into classic-row indicators for a one-column vertical linear list. The UI
 * parameters are generated once in the constructor from the section's settings and handed to every
 * indicator, so each row is styled the same way.
 */
package com.obvizo.v2.core.bookmarks.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;

/** The favourites as a vertical list, one classic row per item. */
public class BookmarkListClassicRecyclerAdapter extends GBBaseRecyclerAdapter<GBItem> {

    private final BookmarkListClassicCell.BookmarkListClassicCellUIParams mUiParams;

    public BookmarkListClassicRecyclerAdapter(Context context, String sectionId) {
        // The vertical orientation here matches the LINEAR_LAYOUT type and the single column
        // reported below.
        super(context, new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), sectionId);
        // Computed once from the section's settings and shared by every row.
        mUiParams = new BookmarkListClassicCell.BookmarkListClassicCellUIParams().generateParameters(sectionId);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        // Exactly one column: each favourite takes a full-width row.
        return 1;
    }

    @Override
    public void addListData(List<GBItem> items, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        for (GBItem item : items) {
            // Each item gets its own indicator, but all of them hold the same mUiParams, which is
            // final, so new settings need a new adapter.
            indicators.add(new BookmarkListClassicIndicator(item, mUiParams));
        }
        // BookmarkBaseListFragment.refreshScreen calls this with the full favourites list and
        // cleanListBefore set to true.
        addGBListIndicators(indicators, cleanListBefore);
    }
}
