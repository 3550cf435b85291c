/*
 * Builds the pages of the events screen's list pager and picks each page's fragment by the
 * template type: the agenda fragment for AGENDA_LIST_EXPANDABLE and the card fragment for any
 * other type. The page count and the titles are read from Settings on every call, so they follow
 * the section's current subsection count. A section without subsections gets one untitled page.
 * Every page gets the same map listener, so whichever page loads events can hand them to the map.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.events.list.fragments.EventListCardFragment;
import com.obvizo.v2.core.events.list.fragments.EventListExpandableFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * The event list pages of the events screen, one per subsection (one when the section has none),
 * each telling the map the events it lists: the agenda of date headers for the expandable template,
 * the card list for the others.
 */
public class EventListMapPagerAdapter extends GBFragmentStatePagerAdapter {

    private final String mSectionId;
    private final EventListMapPagerFragment.MapsListListener mListener;
    private final SettingsConstants.TemplateType mTemplateType;

    public EventListMapPagerAdapter(@NonNull FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType,
                                    EventListMapPagerFragment.MapsListListener listener) {
        super(fm);
        mSectionId = sectionId;
        mListener = listener;
        mTemplateType = templateType;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // With three subsections, pages 0, 1 and 2 load their own subsection index; with none, the
        // single page is built with -1.
        int subsectionIndex = hasSubsections() ? position : -1;
        if (mTemplateType == SettingsConstants.TemplateType.AGENDA_LIST_EXPANDABLE) {
            return EventListExpandableFragment.newInstance(mSectionId, subsectionIndex, mListener);
        }
        return EventListCardFragment.newInstance(mSectionId, subsectionIndex, mListener);
    }

    @Override
    public int getCount() {
        // No subsections still gives one page, so the pager is never empty.
        return hasSubsections() ? Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) : 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is null exactly when getCount falls back to its single page.
        return hasSubsections() ? Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, position) : null;
    }

    private boolean hasSubsections() {
        return Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 0;
    }
}
