package com.obvizo.v2.core.maps.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.views.GBViewPager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.adapters.MapsListPagerAdapter;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The map section's screen: its list pages (one per subsection) and, one screen to their right,
 * the map of the places the current page lists (pins, the section's KML, my location; a pin's
 * bubble opens the place). The map button switches between them; the section's "displaylist" /
 * "displaylistfirst" say whether the list exists and whether it comes first.
 */
public class MapsListPagerFragment extends SimpleNavbarPagerFragment implements MapsListPagerAdapter.MapsListListener {

    private MapListFragment mMapFragment;
    private LinearLayout mFragmentContainer;
    private int mDeviceWidth;

    public static MapsListPagerFragment newInstance(String sectionId, int subsectionIndex) {
        MapsListPagerFragment fragment = new MapsListPagerFragment();
        fragment.setArguments(fragment.createBundle(sectionId, subsectionIndex));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Same frame as the events screen: pager and map side by side, the map button above them.
        inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);
        mFragmentContainer = view.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = view.findViewById(R.id.map_container);
        ImageButton mapButton = view.findViewById(R.id.map_button);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        setPager((GBViewPager) view.findViewById(R.id.multicat_pager));
        getPager().setAdapter(new MapsListPagerAdapter(getChildFragmentManager(), mSectionId, this));

        mMapFragment = new MapListFragment(mSectionId);
        getChildFragmentManager().beginTransaction().add(mapContainer.getId(), mMapFragment, "map" + hashCode()).commit();

        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId) && Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId)) {
            mapButton.setOnClickListener(v -> {
                boolean mapShown = mFragmentContainer.getScrollX() != 0;
                mapButton.setImageResource(mapShown ? R.drawable.byajaccio_map_icon : R.drawable.byajaccio_list_icon);
                mFragmentContainer.scrollTo(mapShown ? 0 : mDeviceWidth, 0);
            });
        } else {
            // Map only, or the map first with no way back to the list.
            mFragmentContainer.scrollTo(mDeviceWidth, 0);
            mapButton.setVisibility(View.GONE);
        }
        initPagerBehaviour();
        return view;
    }

    /** A list page listed its places: the map shows those of the page in view. */
    @Override
    public void refreshMapPlaces(List<GBItem> places, int subsectionIndex) {
        if (subsectionIndex == -1 || getPager().getCurrentItem() == subsectionIndex) {
            mMapFragment.refreshMapPoints(places, subsectionIndex);
        }
    }
}
