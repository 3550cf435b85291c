package com.obvizo.v2.core.common.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBViewPager;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A section screen paging through its subsections (or sort tabs): the subclass inflates the pager
 * and hands it over with setPager, then initPagerBehaviour ties the category view to it, so that
 * swiping selects the category and choosing a category moves the pager.
 */
public class SimpleNavbarPagerFragment extends SimpleNavbarFragment {

    protected ViewPagerIndicatorDots mViewPagerIndicatorDots;
    protected SortingTab mSortingTab;
    /** Name of the sort tab shown, when the section sorts its items by tabs. */
    protected String mSortingName;

    private GBViewPager mPager;

    public GBViewPager getPager() {
        return mPager;
    }

    public void setPager(GBViewPager pager) {
        mPager = pager;
    }

    /**
     * The PAGER category template shows dots under the navbar, following the pager; the pages
     * select their category as they come.
     */
    protected void initPagerBehaviour() {
        if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER
                || (mLocalCategoryEnabled && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1
                && Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) == SettingsConstants.CategoryTemplate.PAGER)) {
            mCategoryTemplate = SettingsConstants.CategoryTemplate.PAGER;
            mViewPagerIndicatorDots = new ViewPagerIndicatorDots(getActivity());
            mViewPagerIndicatorDots.setId(R.id.viewpager_indicator_dots);
            mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionsCategoriesPagerColor(mSectionId));
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToBottom = R.id.navbar_container;
            ((ViewGroup) mRootView.findViewById(R.id.snf_root)).addView(mViewPagerIndicatorDots, params);
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSubsectionIndex = position;
            }
        });
    }

    @Override
    public View getCurrentCategoryView() {
        return mViewPagerIndicatorDots != null ? mViewPagerIndicatorDots : super.getCurrentCategoryView();
    }

    /** A category chosen in the band moves the pager to its page. */
    @Override
    public void notifyChangeSubsection(int subsectionIndex) {
        super.notifyChangeSubsection(subsectionIndex);
        if (mPager != null) mPager.setCurrentItem(subsectionIndex, true);
    }
}
