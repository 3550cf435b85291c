/*
 * Hosts a search screen whose results are split across swipeable tabs, one page per search target
 * enabled for this section in Settings. onCreateView builds the pager and tab strip once, then
 * handlePageParams may pick a starting tab and keyword from the launching intent's link scheme.
 * When a keyword exists, the fragment restores the navbar with a back button and runs that search
 * after layout. Later searches go through onSearchPressed, which runs only on the visible page,
 * while onPageSelected tells the adapter which page is showing.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.CommonTabLayout;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.adapters.SearchSectionPagerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class SearchSectionFragment extends SearchableSectionFragment implements ViewPager.OnPageChangeListener {
    private static final int LAYOUT_ID = R.layout.search_section_layout;

    private static final String TAG = "SearchSectionFragment";

    private View mFragmentLayout;

    private CommonTabLayout mTabLayout;
    private ViewPager mViewPager;
    private SearchSectionPagerAdapter mPagerAdapter;
    private String mWidgetKeywords;

    /*
     * Create new fragment with given arguments
     */
    public static SearchSectionFragment newInstance(String sectionName, int sectionId) {
        return newInstance(sectionName, sectionId, null);
    }

    /**
     * Null keywords are stored as an empty string, so recoverBundle reads "" rather than null, and
     * the later validity check skips the automatic search.
     */
    public static SearchSectionFragment newInstance(String sectionName, int sectionId, String keywords) {

        SearchSectionFragment sectionFragment = new SearchSectionFragment();
        Bundle bundle = sectionFragment.createBundle(sectionName, sectionId);

        if (keywords == null) {
            keywords = "";
        }

        bundle.putSerializable("keyword", keywords);

        return sectionFragment;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);

        try {

            if (args != null) {
                // The value was stored with putSerializable, but since it is a String, getString
                // returns it unchanged.
                mWidgetKeywords = args.getString("keyword");
            }

        } catch (Exception e) {
            GBLog.d(TAG, "Failed to get fragment arguments from bundle");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is built only on the first call; later calls return the same cached layout, so
        // none of the setup below runs twice.
        if (mFragmentLayout == null) {
            // View creation
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);

            final Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            final LayoutInflater themeLayoutInflater = inflater.cloneInContext(contextThemeWrapper);

            // Must follow super.onCreateView, because getLayoutContent is only set there; before
            // that the container would be null.
            themeLayoutInflater.inflate(LAYOUT_ID, getLayoutContent(), true);

            mTabLayout = mFragmentLayout.findViewById(R.id.tab_layout);
            mViewPager = mFragmentLayout.findViewById(R.id.view_pager);
            List<String> sections = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
            // Uses the same enabled-target list that handlePageParams later searches, so page
            // indexes and target positions line up.
            mPagerAdapter = new SearchSectionPagerAdapter(getFragmentManager(), mSectionId, sections);
            mViewPager.setAdapter(mPagerAdapter);
            setupUITablayout();

            mViewPager.addOnPageChangeListener(this);

            // Pushes the pager below the navbar and keeps the margin in step whenever the navbar
            // height changes.
            mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), navbarHeight -> {
                UiUtilsExtKt.setTopMargin(mViewPager, navbarHeight);
            });

            // Runs before the keyword check below, so a keyword taken from the link also triggers
            // the automatic search.
            handlePageParams();

            if (Utils.isStringValid(mWidgetKeywords)) {
                //Associate search again
                mNavbar.removeLeftButtons();

                // The left side is cleared and rebuilt as a back button followed by the search
                // view, so the search view sits after the button.
                mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getContext(), mSectionId), new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        getActivity().onBackPressed();
                    }
                });

                mNavbar.addLeftView(mNavbarSearchView);

                mNavbarSearchView.setSearchKeyword(mWidgetKeywords);
                RecentSearchManager.getInstance().putSearch(mSectionId,mWidgetKeywords);

                // Posting delays the search until the current layout pass has finished, so it runs
                // on views that are already attached and laid out.
                mNavbarSearchView.post(new Runnable() {
                    @Override
                    public void run() {
                        mNavbarSearchView.executeSearch();
                    }
                });

            }

        }
        return mFragmentLayout;
    }

    /**
     * Styles the tab strip from the section's sorting settings and chooses a tab mode and width
     * from the page count.
     */
    private void setupUITablayout() {
        GBSettingsFont tabStyle = Settings.getGbsettingsSectionsSortingTitlefont(mSectionId);
        tabStyle.setSelectedColor(Settings.getGbsettingsSectionsSortingTitleselectedcolor(mSectionId));
        int normalColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(mSectionId);
        int selectedlColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(mSectionId);
        SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

        mTabLayout.setupWithViewPager(mViewPager, true);
        mTabLayout.init();

        int tabWidth = 0;
        int maxNormalTabCount = 3;
        // More than three pages scroll with a fixed dimension width. Two or three fill the screen
        // equally, e.g. 1080 px / 3 = 360 px each. With one page or none, the strip is hidden and
        // the width stays 0.
        if (mPagerAdapter.getCount() > maxNormalTabCount) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabWidth = getResources().getDimensionPixelSize(R.dimen.search_default_tab_width);
        } else if (mPagerAdapter.getCount() > 1) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabWidth = UiUtils.getScreenWidth(getContext()) / mPagerAdapter.getCount();
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        mViewPager.requestLayout();

        mTabLayout.setupTabs(tabStyle, tabWidth);
        mTabLayout.setTabTextColors(tabStyle.getColor(), tabStyle.getSelectedColor());
        mTabLayout.setBackgroundColor(normalColor);

        //Set first tab
        mViewPager.setCurrentItem(0);

        // In BLOCK mode the underline indicator is hidden, and the selected tab is marked by
        // repainting tab backgrounds instead.
        if (tabTemplate == SettingsConstants.TabTemplate.BLOCK) {

            mTabLayout.setSelectedTabIndicatorHeight(0);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), selectedlColor);
                    ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SWITCHTAB, mTabLayout);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), normalColor);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            //Set first tab decorator
            mTabLayout.setTabBackgroundColor(0, selectedlColor);
        } else {
            //Set default indicator height
            mTabLayout.setSelectedTabIndicatorHeight(UiUtils.convertDpToPixel(4.0f));
            mTabLayout.setSelectedTabIndicatorColor(tabStyle.getSelectedColor());
        }
    }

    /*
     *  Switch current page according to page parameters
     */
    private void handlePageParams() {
        // Reads the link scheme the activity was started with; only the first extra path parameter
        // is used.
        GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getSerializableExtra("EXTRA_LINK_SCHEME");
        if (linkScheme != null) {
            if (linkScheme.hasExtraPathParams()) {
                String params = (String) linkScheme.getExtraPathParams().get(0);

                // Format is keyword#type. For example, "shoes#photo" gives keyword "shoes", but
                // only when no widget keyword was passed, and type SEARCH_PHOTO.
                String[] firstFragmentParams = params.split("#");
                if (firstFragmentParams.length > 0) {
                    if (!Utils.isStringValid(mWidgetKeywords)) {
                        mWidgetKeywords = firstFragmentParams[0];
                    }

                    if (firstFragmentParams.length > 1) {
                        SearchType searchType = null;
                        // Unknown type tokens leave searchType null, so the pager stays on the
                        // first tab.
                        switch (firstFragmentParams[1]) {
                            case "article":
                                searchType = SearchType.SEARCH_ARTICLE;
                                break;
                            case "photo":
                                searchType = SearchType.SEARCH_PHOTO;
                                break;
                            case "video":
                                searchType = SearchType.SEARCH_VIDEO;
                                break;
                            case "maps":
                                searchType = SearchType.SEARCH_MAP;
                                break;
                            case "sound":
                                searchType = SearchType.SEARCH_SOUND;
                                break;
                            case "event":
                                searchType = SearchType.SEARCH_EVENT;
                                break;
                        }
                        if (searchType != null) {
                            //Get sections enabled
                            List<String> sectionsEnabled = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
                            // The tab is found by the type's value in the enabled-target list,
                            // which matches the adapter's page order.
                            int tabIndex = sectionsEnabled.indexOf(searchType.getTypeValue());
                            //Switch to proper page
                            mViewPager.setCurrentItem(tabIndex);
                        }
                    }
                }
            }
        }
    }

    /*
     *  Load results in current sections
     */
    @Override
    public void onSearchPressed(String keywords) {
        //Execute search according to current page
        int currentPage = mViewPager.getCurrentItem();
        // Only the visible page gets the new keywords; other pages are not searched here.
        mPagerAdapter.executeSearch(keywords, currentPage);

        //Remove search suggestions
        mRecentSearchContainerView.setVisibility(View.GONE);
    }

    /**
     * Algorithm summary <br/>
     * <p>
     * 1 - Notify adapter of the selected page <br/>
     * 2 - Hide keyboard <br/>
     * 3 - Perform tab switch feedback <br/>
     */
    @Override
    public void onPageSelected(int position) {
        // Lets the adapter react to the new visible page before the keyboard is closed and
        // feedback plays.
        mPagerAdapter.notifyPageSelected(position);

        UtilsSearch.hideKeyboard(mViewPager);

        ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SWITCHTAB, mViewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }
}
