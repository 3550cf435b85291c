package com.obvizo.v2.core.events.list.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.events.list.fragments.EventListCardFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The event list pages of the events screen, one per subsection (one when the section has none),
 * each telling the map the events it lists (the card list, whatever the list template).
 */
public class EventListMapPagerAdapter extends GBFragmentStatePagerAdapter {

    private final String mSectionId;
    private final EventListMapPagerFragment.MapsListListener mListener;

    public EventListMapPagerAdapter(@NonNull FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType,
                                    EventListMapPagerFragment.MapsListListener listener) {
        super(fm);
        mSectionId = sectionId;
        mListener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return EventListCardFragment.newInstance(mSectionId, hasSubsections() ? position : -1, mListener);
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
