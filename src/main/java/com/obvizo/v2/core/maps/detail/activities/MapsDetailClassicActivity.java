package com.obvizo.v2.core.maps.detail.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailClassicFragment;

/**
 * Pager over the places of a map (or of its list), opened at the one tapped: each place shows its
 * page ({@link MapsDetailClassicFragment}).
 */
public class MapsDetailClassicActivity extends DetailSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpItemsPager(item -> item instanceof GBMaps);
    }

    @Override
    protected Fragment newFragment(int position) {
        return MapsDetailClassicFragment.newInstance(mSectionId, (GBMaps) mItems.get(position));
    }

    @Override
    protected int nbFragments() {
        return mItems.size();
    }

    @Override
    protected void refreshContent() {
        refreshItemsPager();
    }
}
