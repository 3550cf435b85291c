package com.obvizo.v2.core.searchv4.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.searchv4.fragments.SearchResultsFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The result pages of a search section, one per enabled target kind ("article", "photo"…), or a
 * single page over every kind when the section enables none. A search runs on the page shown;
 * the others run it when they are shown.
 */
public class SearchSectionPagerAdapter extends FragmentPagerAdapter {

    private final String mSectionId;
    private final List<String> mTargets = new ArrayList<>();
    private final SparseArray<SearchResultsFragment> mPages = new SparseArray<>();
    private String mKeywords;

    public SearchSectionPagerAdapter(FragmentManager fm, String sectionId, List<String> targets) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mSectionId = sectionId;
        if (targets != null) mTargets.addAll(targets);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return SearchResultsFragment.newInstance(mSectionId,
                mTargets.isEmpty() ? null : SearchResultsFragment.searchTypeOf(mTargets.get(position)));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SearchResultsFragment page = (SearchResultsFragment) super.instantiateItem(container, position);
        mPages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mTargets.isEmpty() ? 1 : mTargets.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTargets.isEmpty()) return Settings.getGbsettingsSectionsTitle(mSectionId);
        String target = mTargets.get(position);
        String title = Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, target);
        return Utils.isStringValid(title) ? title : target;
    }

    /** Searches the keywords on the page shown now; the other pages get them when shown. */
    public void executeSearch(String keywords, int currentPage) {
        mKeywords = keywords;
        SearchResultsFragment page = mPages.get(currentPage);
        if (page != null) page.search(keywords);
    }

    /** The page shown changed: it searches the last keywords if it has not yet. */
    public void notifyPageSelected(int position) {
        SearchResultsFragment page = mPages.get(position);
        if (page != null && mKeywords != null) page.search(mKeywords);
    }
}
