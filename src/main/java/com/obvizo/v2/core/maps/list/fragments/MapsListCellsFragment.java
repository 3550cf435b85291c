/*
 * One list page of the map section. The base list fragment loads the items and calls
 * generateAdapter and processOnCellClick. This class turns each GBMaps into a split or visual cell
 * and passes each loaded list to the listener so the map can follow. A tapped cell opens the
 * place's detail with the page's whole list.
 */
package com.obvizo.v2.core.maps.list.fragments;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.core.maps.list.indicators.MapListVisualCellIndicator;
import com.obvizo.v2.core.maps.list.indicators.MapsListSplitCellIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A list page of the map section in the visual template (slideshow cells with a favourite button)
 * or the split one (picture beside the text), also handed to the map. A cell opens the place.
 */
public class MapsListCellsFragment extends AbsBaseListFragment {

    /**
     * Both fields are set only by newInstance and are not stored in the bundle, so they hold only
     * on the instance it built.
     */
    private MapsListPagerAdapter.MapsListListener mListener;
    private boolean mSplit;

    public static MapsListCellsFragment newInstance(String sectionId, int subsectionIndex, boolean split,
                                                    MapsListPagerAdapter.MapsListListener listener) {
        MapsListCellsFragment fragment = new MapsListCellsFragment();
        fragment.createBundle(sectionId, subsectionIndex);
        fragment.mSplit = split;
        fragment.mListener = listener;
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
                List<GBRecyclerViewIndicator> cells = new ArrayList<>();
                for (Object data : listData) {
                    // Items other than GBMaps get no cell.
                    if (!(data instanceof GBMaps)) continue;
                    // mSplit picks the picture-beside-text cell; otherwise the slideshow cell is
                    // used.
                    cells.add(mSplit ? new MapsListSplitCellIndicator((GBMaps) data) : new MapListVisualCellIndicator((GBMaps) data));
                }
                addGBListIndicators(cells, cleanListBefore);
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
        // The listener is told only after the base class has handled the container.
        super.itemsRetrieved(container);
        // The listener is only set by newInstance, hence the null check. The subsection index lets
        // the receiver ignore pages not in view.
        if (mListener != null) mListener.refreshMapPlaces(getmItemsList(), mSubsectionIndex);
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {
        // Passes the page's whole item list and the tapped position, so the detail opens at that
        // place among the others.
        startActivity(NavigationAndDetailsFactory.createMapDetailIntent(mSectionId, getmItemsList(), position, requireContext()));
    }
}
