/*
 * Shows one subsection's events as single-column cards and reports the loaded events to the events
 * screen's map through the listener given to newInstance. The anonymous adapter's addListData
 * walks the loaded data in order, skips anything that is not an event, and numbers the day groups
 * as it goes. itemsRetrieved lets the base class handle the container first and then reads the
 * stored items back to build the list for the map. A card tap opens EventDetailActivity with the
 * ids of every loaded item and the tapped position.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of a subsection as cards, grouped by day (the first card of a day shows its date),
 * also handed to the map of the events screen. A card opens the events' pager at it.
 */
public class EventListCardFragment extends AbsBaseListFragment {

    private EventListMapPagerFragment.MapsListListener mMapListener;

    public static EventListCardFragment newInstance(String sectionId, int subsectionIndex, EventListMapPagerFragment.MapsListListener listener) {
        EventListCardFragment fragment = new EventListCardFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        // The listener lives in a field, not in the bundle, so a fragment the system recreates
        // from its arguments has none; itemsRetrieved checks for null because of this.
        fragment.mMapListener = listener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_recyclerview_fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new GBBaseRecyclerAdapter<Object>(context, sectionId) {
            @Override
            public void addListData(List<Object> listData, boolean cleanListBefore) {
                List<GBRecyclerViewIndicator> cards = new ArrayList<>();
                // Holds the day of the previous event, so the first event always starts group 0.
                String previousDay = null;
                int group = -1;
                for (Object data : listData) {
                    if (!(data instanceof GBEvent)) continue;
                    GBEvent event = (GBEvent) data;
                    String day = event.getGroupDate();
                    // Only consecutive events share a group: days A, A, B, A give groups 0, 0, 1,
                    // 2, with first true for the 1st, 3rd and 4th cards.
                    boolean first = !day.equals(previousDay);
                    if (first) group++;
                    previousDay = day;
                    cards.add(new EventListCardIndicator(event, new EventListCardIndicator.GroupInfo(group, first), false));
                }
                // The cleanListBefore flag passes straight through, so a load-more call appends
                // cards instead of replacing them.
                addGBListIndicators(cards, cleanListBefore);
            }

            @Override
            public int getGBColumnsCount() {
                return 1;
            }

            @Override
            public GBRecyclerLayoutManagerType getLayoutManagerType() {
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
            }
        };
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        super.itemsRetrieved(container);
        // The map list is read from getmItemsList after the base class has handled the container.
        if (mMapListener != null) {
            ArrayList<GBEvent> events = new ArrayList<>();
            for (GBItem item : getmItemsList()) {
                if (item instanceof GBEvent) events.add((GBEvent) item);
            }
            // The subsection index goes with the events so the listener knows which page they
            // belong to.
            mMapListener.refreshMapPlaces(events, mSubsectionIndex);
        }
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // The pager gets every loaded item's id in list order and opens at the tapped card's
        // position.
        ArrayList<String> ids = new ArrayList<>();
        for (GBItem item : getmItemsList()) ids.add(item.getId());
        Intent intent = new Intent(requireContext(), EventDetailActivity.class);
        intent.putExtra(DetailSwipeActivity.EXTRA_SECTION_ID, mSectionId);
        intent.putStringArrayListExtra(DetailSwipeActivity.EXTRA_ITEMS_IDS, ids);
        intent.putExtra(DetailSwipeActivity.EXTRA_SELECTED_ITEM, position);
        startActivity(intent);
    }
}
