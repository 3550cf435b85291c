package com.obvizo.v2.core.users.v1.list.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListPageFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the members directory. With several sortings, one page per sorting of the current
 * subsection (refreshPagerWithTabs changes the subsection); else one page per subsection.
 */
public class UsersListPagerAdapter extends GBFragmentStatePagerAdapter {

    /** Told which members a page shows, for the map. */
    public interface UsersListMapListener {
        void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sortingName);
    }

    private final String mSectionId;
    private final SettingsConstants.TemplateType mTemplateType;
    private final UsersListMapListener mMapListener;
    private final List<String> mSortings;
    /** -1 until a subsection is chosen, as the pager's own index (the map takes a page's members by it). */
    private int mSubsectionIndex = -1;

    public UsersListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType, UsersListMapListener mapListener) {
        super(fm);
        mSectionId = sectionId;
        mTemplateType = templateType;
        mMapListener = mapListener;
        List<String> sortings = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
        mSortings = sortings != null ? sortings : new ArrayList<>();
    }

    /** With sortings, the pages become the sortings of this subsection. */
    public void refreshPagerWithTabs(int subsectionIndex) {
        mSubsectionIndex = subsectionIndex;
    }

    private boolean pagesAreSortings() {
        return mSortings.size() > 1;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (pagesAreSortings()) {
            return UsersListPageFragment.newInstance(mSectionId, mSubsectionIndex, mSortings.get(position), mTemplateType);
        }
        int subsection = Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0 ? position : -1;
        return UsersListPageFragment.newInstance(mSectionId, subsection, mSortings.isEmpty() ? null : mSortings.get(0), mTemplateType);
    }

    @Override
    public int getCount() {
        return pagesAreSortings() ? mSortings.size() : Math.max(1, Settings.getGbsettingsSectionsSubsectionsCount(mSectionId));
    }

    /** Pages are built again when the subsection changes. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return pagesAreSortings() ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // pages restored by the fragment manager get the listener too
        if (item instanceof UsersListPageFragment) {
            ((UsersListPageFragment) item).setMapListener(mMapListener);
        }
        return item;
    }
}
