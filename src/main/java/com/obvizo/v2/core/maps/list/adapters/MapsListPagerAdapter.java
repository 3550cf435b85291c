package com.obvizo.v2.core.maps.list.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.maps.list.fragments.MapsListCellsFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListGridFragment;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * The list pages of a map section (grid cells, or visual or split cells by the section's template), one per subsection (one page when the section has none). Each
 * page tells the listener the places it listed, so the map shows the same ones.
 */
public class MapsListPagerAdapter extends GBFragmentStatePagerAdapter {

    /** Told the places a list page now shows. */
    public interface MapsListListener {
        void refreshMapPlaces(List<GBItem> places, int subsectionIndex);
    }

    private final String mSectionId;
    private final MapsListListener mListener;

    public MapsListPagerAdapter(@NonNull FragmentManager fm, String sectionId, MapsListListener listener) {
        super(fm);
        mSectionId = sectionId;
        mListener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        int subsection = hasSubsections() ? position : -1;
        switch (Settings.getGbsettingsSectionsTemplate(mSectionId)) {
            case MAP_LIST_VISUAL: return MapsListCellsFragment.newInstance(mSectionId, subsection, false, mListener);
            case MAP_LIST_SPLIT: return MapsListCellsFragment.newInstance(mSectionId, subsection, true, mListener);
            default: return MapsListGridFragment.newInstance(mSectionId, subsection, mListener);
        }
    }

    @Override
    public int getCount() {
        return hasSubsections() ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return hasSubsections() ? Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position) : null;
    }

    private boolean hasSubsections() {
        return Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0;
    }
}
