/*
 * Shows one subsection's events under date headers in an ExpandableListView, placed inside the
 * base fragment's content view, and reports them to the events screen's map. onCreateView builds
 * the list and its adapter over mEvents. onViewCreated then asks DataManager for the items, with
 * this fragment receiving the result. itemsRetrieved refills mEvents in place, has the adapter
 * recompute its date groups and redraw, and passes a copy to the map listener. A child tap opens
 * the events' pager through NavigationAndDetailsFactory at the event's index in mEvents.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.events.list.adapters.EventsListExpandableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of a subsection as an agenda (AGENDA_LIST_EXPANDABLE): the events under date headers
 * that open and close, also handed to the map of the events screen. An event opens the events'
 * pager at it.
 */
public class EventListExpandableFragment extends SimpleMulticatListFragment {

    private static final String TAG = EventListExpandableFragment.class.getSimpleName();

    /**
     * A final list that is only cleared and refilled, never replaced, since the adapter is built
     * over it.
     */
    private final ArrayList<GBEvent> mEvents = new ArrayList<>();
    private EventsListExpandableAdapter mAdapter;
    private ExpandableListView mListView;
    /**
     * Set only by newInstance and not kept in the bundle, so it is null after the system recreates
     * the fragment.
     */
    private EventListMapPagerFragment.MapsListListener mMapListener;

    public static EventListExpandableFragment newInstance(String sectionId, int subsectionIndex, EventListMapPagerFragment.MapsListListener listener) {
        EventListExpandableFragment fragment = new EventListExpandableFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        fragment.mMapListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mListView = new ExpandableListView(requireContext());
        // A null group indicator removes the default expand arrow from the date headers.
        mListView.setGroupIndicator(null);
        mAdapter = new EventsListExpandableAdapter(requireContext(), mSectionId, mEvents);
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            GBEvent event = mAdapter.getGbeventWithGroupAndChildPositions(groupPosition, childPosition);
            // The start index is taken from mEvents, the same list the pager receives, rather than
            // from the group and child positions.
            Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mSectionId, mEvents, mEvents.indexOf(event), requireActivity());
            // When the factory gives no intent nothing opens, yet the tap still counts as handled.
            if (intent != null) startActivity(intent);
            return true;
        });
        // The list fills the content container, and attachNavbarToScroll makes the navbar follow
        // its scroll.
        getContentView().addView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attachNavbarToScroll(mListView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With clipping off and a top padding equal to the height under the navbar, the first rows
        // start below the navbar but can still scroll beneath it.
        mListView.setClipToPadding(false);
        getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(), height -> mListView.setPadding(0, height, 0, 0));
        // Loading starts only here, once onCreateView has created mAdapter, which itemsRetrieved
        // uses.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        List<GBItem> items = getmItemsList();
        // A load-more appends: 20 shown plus 10 more gives 30. Any other load replaces the list
        // with just the new items.
        if (!container.isLoadMore) items.clear();
        items.addAll(container.items);
        mNextPage = container.nextPage;
        mEvents.clear();
        for (GBItem item : items) {
            if (item instanceof GBEvent) mEvents.add((GBEvent) item);
        }
        // The date groups are rebuilt before the notify, so the redraw uses groups that match the
        // new events.
        mAdapter.refreshDateGroups();
        mAdapter.notifyDataSetChanged();
        // The map gets a copy, so clearing mEvents on the next load leaves the list it was given
        // unchanged.
        if (mMapListener != null) mMapListener.refreshMapPlaces(new ArrayList<>(mEvents), mSubsectionIndex);
    }

    /** The events already shown stay. */
    @Override
    public void itemsNotRetrieved() {
        GBLog.w(TAG, "The events of section " + mSectionId + " could not be loaded");
    }
}
