/*
 * Lists one subsection of a map section as a swipe-refreshable ListView of grid rows. It takes its
 * navbar from the parent pager fragment and binds a MapsListGridAdapter to the fragment's item
 * list. It then asks DataManager for items, and the results come back through itemsRetrieved or
 * itemsNotRetrieved. These callbacks stop the refresh or load-more indicator and replace or extend
 * the shared list. They notify the adapter and pass the updated list, with the subsection index,
 * to the optional listener.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.maps.list.adapters.MapsListGridAdapter;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

/**
 * @class MapsListGridFragment
 *
 *        Displays the places of a map section as grid cells in a list
 *
 */
public class MapsListGridFragment extends SimpleMulticatListFragment {

    /**
     * Set only by newInstance and may be null, which itemsRetrieved checks before use.
     */
    private MapsListPagerAdapter.MapsListListener mListener;

    private ListView mPlacesList;
    private MapsListGridAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    public static MapsListGridFragment newInstance(String sectionId, int subsectionOrder, MapsListPagerAdapter.MapsListListener listener) {
        MapsListGridFragment instance = new MapsListGridFragment();
        instance.createBundle(sectionId, subsectionOrder);
        instance.mListener = listener;
        
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup parent, Bundle b) {
        View view = super.onCreateView(inflater, parent, b);

        // The list layout is attached directly into the content view (attach flag true).
        inflater.inflate(R.layout.common_listview_fragment, getContentView(), true);

        // The parent fragment must be a SimpleNavbarPagerFragment, otherwise this cast throws
        // ClassCastException.
        mNavbar = ((SimpleNavbarPagerFragment)getParentFragment()).mNavbar;

        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId,
                mCategoryTemplate,
                NavbarSettings.getGbsettingsNavbarPulltorefresh(),
                Settings.getGbsettingsLoadmoreTextcolor());
        // Pull-to-refresh and load-more events from the layout call back into this fragment.
        mSwipeLayout.setCallbacks(this);

        mPlacesList = (ListView) view.findViewById(R.id.list);
        UiUtils.reinitListView(mPlacesList);
        // The adapter reads the same list that itemsRetrieved clears and fills, so its rows change
        // only after notifyDataSetChanged.
        mAdapter = new MapsListGridAdapter(getActivity(), mSectionId, getmItemsList());
        mPlacesList.setAdapter(mAdapter);
        // Only bottom padding is added, from a dimension resource; the other sides are reset to
        // zero.
        mPlacesList.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding));
        mPlacesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail intent receives the whole list together with the clicked position,
                // not just the single item.
                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, getActivity());
                getActivity().startActivity(intent);
                NavigationAnimationUtils.overrideForwardAnimation(getActivity(), mSectionId);
            }
        });

        // Connects the navbar to this list's scrolling.
        attachNavbarToScroll(mPlacesList);

        // The request runs with this fragment as the callback target, so itemsRetrieved or
        // itemsNotRetrieved must handle every outcome.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, true);

         return view;
    }

    @Override
    public void itemsNotRetrieved() {
        // On failure, only the running indicator is stopped; the list keeps its current items.
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
        } else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // A refresh replaces the list and a load-more appends to it. With neither running, a
        // result not marked isLoadMore replaces the list; for example, refreshing when 20 items
        // are shown clears them before adding the new page.
        if(mSwipeLayout.isRefreshing()) {
            mSwipeLayout.setRefreshing(false);
            getmItemsList().clear();
        }
        else if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
        }
        else if (!container.isLoadMore) {
            getmItemsList().clear();
        }

        mNextPage = container.nextPage;
        // A null nextPage, as on the last page, turns load-more off.
        mSwipeLayout.setLoadMoreEnabled(mNextPage != null);

        getmItemsList().addAll(container.items);
        ((BaseAdapter) mPlacesList.getAdapter()).notifyDataSetChanged();

        // The listener receives the full merged list, not only the new page.
        if (mListener != null) {
            mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
        }
    }
}
