/*
 * Shows a section's users as horizontally paged lists, optionally next to a map panel, with
 * floating buttons that toggle the map or open user search. When the section enables two or more
 * sorting targets, each pager page is one sorting tab inside the current subsection; otherwise
 * each page is a subsection. onCreateView builds the sorting bar, floating buttons, pager adapter
 * and map fragment in that order. The adapter then reports each page's items through
 * mUsersListMapListListener, which caches them by a key built from sorting name and subsection
 * index. Page, tab and subsection changes update mSortingName and mSubsectionIndex, and the map is
 * redrawn from the cache entry under the matching key.
 */
package com.obvizo.v2.core.users.v1.list.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBViewPager;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsersListPagerFragment extends SimpleNavbarPagerFragment implements RootActivity.SortingChangeListener, GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener {

    private static final String TAG = UsersListPagerFragment.class.getSimpleName();
    private UsersListPagerAdapter mPagerAdapter;
    private LinearLayout mFragmentContainer;
    private FloatingButtonContainerView mFloatingButtonContainer;
    private UsersListMapFragment mUsersListMapFragment;
    /**
     * Screen width in pixels, read in onCreateView; it sizes the map container and is the scroll
     * distance used to slide from list to map.
     */
    private int mDeviceWidth;
    /**
     * Filled by initializeSortingBar; with more than one entry, pager positions index into this
     * list as sorting tabs, otherwise the pager works per subsection.
     */
    protected List<String> mSortingsTargets;
    /**
     * Written by notifyChangeSorting with the tab index the user picked.
     */
    protected int mTabIndex;
    /**
     * Read from the "templateType" argument in recoverBundle and handed to the pager adapter.
     */
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Items each page last reported, keyed by getItemsKey, e.g. sorting "distance" on subsection
     * -1 gives "distance0"; lets the map redraw a page's points on selection without reloading it.
     */
    private Map<String, List<GBItem>> mUsersListItemsByKey = new HashMap<>();

    /**
     * Called by the adapter when a page has items; caches them and pushes them to the map only
     * when they belong to the page on screen.
     */
    private UsersListPagerAdapter.UsersListMapListener mUsersListMapListListener =  new UsersListPagerAdapter.UsersListMapListener()
    {
        @Override
        public void refreshMapPoints(ArrayList<GBItem> items, int subsectionIndex, String sortingName)
        {
            // Without a map fragment (map disabled) nothing is cached, so refreshMarkersOnMap
            // later has nothing to show either.
            if(mUsersListMapFragment != null)
            {
                String key = getItemsKey(subsectionIndex, sortingName);
                mUsersListItemsByKey.put(key, items);
                // Subsection -1 always refreshes the map; other reports are cached and shown only
                // if they match the visible page.
                if (subsectionIndex == -1 || isPageCurrentlyDisplayed(subsectionIndex, sortingName))
                {
                    mUsersListMapFragment.refreshMapPoints(items);
                }
            }
        }

        // Example with one sorting target: a report for subsection -1 while mSubsectionIndex is 0
        // gives max(0,0) == max(-1,0), so it counts as displayed.
        private boolean isPageCurrentlyDisplayed(int subsectionIndex, String sortingName) {

            if (mSortingsTargets.size() > 1)
                //A target corresponds to a pageAdapter => we refresh the current page by testing the subsection and target indexes.
                return mSubsectionIndex == subsectionIndex && Utils.isStringValid(mSortingName) && mSortingName.contentEquals(sortingName);
            else //we refresh the current page by testing the subsection's index only (-1, the first page, is subsection 0 as in getItemsKey).
                return Math.max(mSubsectionIndex, 0) == Math.max(subsectionIndex, 0);

        }
    };

    /*************************************************************************************************************
     ******************************************* INITIALIZATION **************************************************
     *************************************************************************************************************/

    public static UsersListPagerFragment newInstance(String sectionId, int subSectionIndex, SettingsConstants.TemplateType templateType)
    {
        // The bundle from createBundle gets the template type added under "templateType", the same
        // key recoverBundle reads back.
        UsersListPagerFragment fragment = new UsersListPagerFragment();
        Bundle arguments = fragment.createBundle(sectionId, subSectionIndex);
        arguments.putSerializable("templateType", templateType);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle)
    {
        super.recoverBundle(bundle);

        // A missing or wrongly typed value is only logged, leaving mTemplateType unset, and the
        // adapter then receives that value.
        try
        {
            if (bundle != null)
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
        }
        catch (Exception e)
        {
            GBLog.d(TAG, "Failed to retrieve bundle");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        GBLog.i(TAG, "onCreateView");
        // The parent view provides mNavbar and the content view into which this fragment's layout
        // is inflated and attached.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.users_list_pager_fragment, getContentView(), true);
        // Must run before initPagerBehaviour and doFirstSelection, because both read
        // mSortingsTargets, which is assigned here.
        initializeSortingBar();
        mFragmentContainer = view.findViewById(R.id.horizontal_scroll_content);
        View container_map = (FrameLayout) view.findViewById(R.id.map_container);
        // Pushes the map below the navbar so the two do not overlap.
        UiUtilsExtKt.applyNavbarHeightAsMarginTop(container_map, mNavbar);
        mFloatingButtonContainer = view.findViewById(R.id.floating_buttons_container);
        setupFloatingButtons(mFloatingButtonContainer);

        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;
        setPager((GBViewPager) view.findViewById(R.id.multicat_pager));

        // The adapter receives the map listener, which is the only path by which page items reach
        // mUsersListItemsByKey.
        mPagerAdapter = new UsersListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mUsersListMapListListener);
        getPager().setAdapter(mPagerAdapter);
        // Each time the adapter creates a page fragment, the navbar's stored scroll offset for
        // that index is reset to 0.
        mPagerAdapter.getCreatedFragmentIndexLiveData().observe(this, (indexLiveData) -> {
            mNavbar.updateSubsectionScrolledY(indexLiveData, 0);
        });

        // The map container gets the full screen width inside the horizontal content, so the map
        // sits one screen to the right of the list until toggleMapAndList scrolls to it.
        if (Settings.getGbsettingsSectionsMapenabled(mSectionId))
        {
            container_map.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            // A map kept by the child fragment manager (restored, or from an earlier view) is reused.
            mUsersListMapFragment = (UsersListMapFragment) getChildFragmentManager().findFragmentById(container_map.getId());
            // A new map fragment is added only when none is already in the container; the tag
            // includes this fragment's hashCode.
            if (mUsersListMapFragment == null) {
                mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);
                FragmentTransaction transac = getChildFragmentManager().beginTransaction();
                transac.add(container_map.getId(), mUsersListMapFragment, "map" + hashCode());
                transac.commit();
            }
        }

        // Blocked users are requested only for a valid app user; no callback is passed.
        if(GBAppUser.instance().isValid()) {
            GBChatApiManager.instance().getBlockedUsersAsync(null);
        }

        // Pager behaviour is set up before the first selection so the page listener exists when
        // doFirstSelection moves the pager.
        initPagerBehaviour();
        doFirstSelection();

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        // Only the bottom padding changes, set to the section's current inset so the buttons stay
        // above system bars; the other sides keep their padding.
        mFloatingButtonContainer.setPadding(mFloatingButtonContainer.getPaddingLeft(), mFloatingButtonContainer.getPaddingTop(),mFloatingButtonContainer.getPaddingRight(), InsetsManager.INSTANCE.getInsetValue(mSectionId));

    }

    /*************************************************************************************************************
     ********************************************* FLOATING BUTTONS **************************************************
     *************************************************************************************************************/

    private void setupFloatingButtons(FloatingButtonContainerView fbContainerView) {

        // Builds one secondary button for search (id 1) and one for the map (id 0) when each is
        // enabled. None hides the container; two become a menu under a main list-icon button; one
        // is promoted to the main button itself.
        GBSettingsGradient gradient = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);

        List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> uiSecondaries = new ArrayList<>();
        int bgColor =  Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
        int textColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

        if(Settings.getGbsettingsSectionsSearchenabled(mSectionId)) {
            // The search icon bitmap is generated in the background colour, and shouldPaintIcon is
            // turned off for it.
            Bitmap bm = UiUtils.generateSettingsColoredIconBitmap("search", bgColor);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
            FloatingButtonView.FloatingButtonUIParameters uiSearch = new FloatingButtonView.FloatingButtonUIParameters(1,textColor, bgColor, bd, Languages.getAccessibilityUserListSearchButton() );
            uiSearch.shouldPaintIcon = false;

            uiSecondaries.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(uiSearch));
        }
        if(Settings.getGbsettingsSectionsMapenabled(mSectionId)) {
            Bitmap bitmap = UiUtils.generateSettingsColoredIconBitmap("list", bgColor);
            Bitmap bitmapMap = UiUtils.generateSettingsColoredIconBitmap("map_button", bgColor);
            // Selected state shows the list icon and the default state the map icon;
            // onFloatingButtonClick flips the selection, so the icon shows what the next tap will
            // display.
            StateListDrawable sld = new StateListDrawable();
            sld.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), bitmap));
            sld.addState(new int[]{}, new BitmapDrawable(getResources(), bitmapMap));

            FloatingButtonView.FloatingButtonUIParameters uiMap = new FloatingButtonView.FloatingButtonUIParameters(0,textColor, bgColor, sld, Languages.getAccessibilityMapMapButton());
            uiMap.shouldPaintIcon = false;
            uiSecondaries.add(new FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters(uiMap));
        }

        if (uiSecondaries.isEmpty()) {
            fbContainerView.setVisibility(View.GONE);
        }else if(uiSecondaries.size() > 1) {
            fbContainerView.setVisibility(View.VISIBLE);
            Bitmap bm = UiUtils.generateSettingsColoredIconBitmap("list", textColor);

            // The main button's colour arguments come in the opposite order from the secondaries'
            // (bgColor before textColor) and it also takes the section gradient.
            FloatingButtonView.FloatingButtonUIParameters uiParams = new FloatingButtonView.FloatingButtonUIParameters(0,bgColor,textColor, new BitmapDrawable(getResources(), bm), gradient);
            uiParams.shouldPaintIcon = false;
            fbContainerView.initUI(mSectionId, uiParams);
            fbContainerView.setOnMenuClickListener(this);
            FloatingButtonContainerView.FloatingSecondaryEditor secondaryEditor = fbContainerView.getFloatingSecondaryEditor();

            for(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uisec : uiSecondaries) {
                secondaryEditor.addSecondaryFloatingButton(uisec);
            }

            // Secondaries are queued on the editor and applied together by cleanAndCommit.
            secondaryEditor.cleanAndCommit();

        }else{
            fbContainerView.setVisibility(View.VISIBLE);
            final FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters uiSec = uiSecondaries.get(0);

            // The single button keeps its secondary's id and icon, so the click handler below
            // dispatches it as search or map.
            FloatingButtonView.FloatingButtonUIParameters uiParams = new FloatingButtonView.FloatingButtonUIParameters(
                    uiSec.mFloatingButtonUIParams.mUniqueId, bgColor, textColor, uiSec.mFloatingButtonUIParams.mIcon, gradient);

            fbContainerView.initUI(mSectionId, uiParams);

            fbContainerView.setOnMainFloatingButtonListener(view -> onFloatingButtonClick(view, uiParams.mUniqueId));
        }

    }

    /**
     * Id 0 toggles the map and updates the button, id 1 opens user search, any other id does
     * nothing; the menu is closed after every id.
     */
    private void onFloatingButtonClick(View view, int uniqueId) {
        switch (uniqueId) {
            case 0:
                toggleMapAndList();
                // Flipping the selected state swaps the StateListDrawable icon, and the content
                // description follows the new state.
                view.setSelected(! view.isSelected() );
                view.setContentDescription(view.isSelected() ? Languages.getAccessibilityMapListButton()
                        : Languages.getAccessibilityMapMapButton());
                break;
            case 1:
                // Search opens for the same section through the "sectionId" extra, with a lateral
                // forward transition.
                requireActivity().startActivity(new Intent(getContext(), UsersSearchActivity.class).putExtra("sectionId", mSectionId));
                requireActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                break;
            default:
                //do nothing.
        }

        mFloatingButtonContainer.closeMenu();
    }

    @Override
    public void onItemClick(View view, GBRecyclerViewIndicator parent, int position) {
        // The recycler's UI params id string is parsed as the button id; a non-numeric id throws
        // NumberFormatException.
        int uniqueId = Integer.parseInt(parent.getUIParamsId());
        onFloatingButtonClick(view, uniqueId);
    }

    /*************************************************************************************************************
     ************************************************ SCROLL CONTROL **************************************************
     *************************************************************************************************************/

    @Override
    protected void initPagerBehaviour()
    {
        super.initPagerBehaviour();

        // With three sorting tabs an offscreen limit of 2 keeps all three pages alive while any
        // one is shown.
        if (mSortingsTargets.size() == 3) // if 3 sorting targets
            getPager().setOffscreenPageLimit(2);
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // setSelection updates mSortingName first; refreshMarkersOnMap must run after it
                // because its cache key is built from that name.
                setSelection(position);
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CLICKCATEGORIES, getCurrentCategoryView());

                refreshMarkersOnMap();
            }
        });
    }

    private void refreshMarkersOnMap() {
        if(mUsersListMapFragment != null) {
            // A page that has not reported yet has no cache entry, so null is passed to the map.
            mUsersListMapFragment.refreshMapPoints(mUsersListItemsByKey.get(getItemsKey(mSubsectionIndex, mSortingName)));
        }
    }

    /**
     * Scrolls mFragmentContainer horizontally between two x positions. interpolatedTime already
     * carries the interpolator, e.g. 0 to 1080 at interpolatedTime 0.5 scrolls to 540.
     */
    private class ScrollAnim extends Animation
    {
        private int mInitialX;
        private int mTargetedX;

        public ScrollAnim(int initialX, int targetedX)
        {
            mInitialX = initialX;
            mTargetedX = targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            int scrollX = (int) (mInitialX + (mTargetedX - mInitialX) * interpolatedTime);
            mFragmentContainer.scrollTo(scrollX, 0);
        }
    }

    private void toggleMapAndList()
    {
        ScrollAnim animation;
        // A non-zero scroll means the map is showing: slide back to 0 and bring the navbar back at
        // once, while category and sorting controls reappear only once the slide ends.
        if (mFragmentContainer.getScrollX() != 0)
        {
            mNavbar.setIsVisible( true );
            mNavbar.setVisibility(View.VISIBLE);
            animation = new ScrollAnim(mFragmentContainer.getScrollX(), 0);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1)
            {
                // The listener is attached only when there are several subsections or sorting
                // tabs, matching the case in which those controls were hidden.
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        showOrHideCategorie(true);
                        showOrHideSorting(true);
                    }
                });
            }
        }
        else
        {
            // List showing: hide the navbar and slide one screen width right to reveal the map,
            // hiding the controls immediately.
            mNavbar.setIsVisible( false );
            mNavbar.setVisibility(View.GONE);
            animation = new ScrollAnim(0, mDeviceWidth);
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
            {
                // The status bar background is shown only with several subsections.
                mNavbar.showStatusBarBackground();
            }
            if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 || mSortingsTargets.size() > 1)
            {
                showOrHideCategorie(false);
                showOrHideSorting(false);
            }
        }
        // Both directions use a 300 ms decelerating slide that starts immediately.
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setStartOffset(0);
        mFragmentContainer.startAnimation(animation);
    }

    private void showOrHideCategorie(boolean show)
    {
        // Only circle band, pager dots and dropdown are hidden or shown; filters, tags and labels
        // stay as they are.
        switch (mCategoryTemplate)
        {
            case CIRCLEBAND:
                mCircleBand.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case PAGER:
                mViewPagerIndicatorDots.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case DROPDOWN:
                mCategorieDropdown.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case FILTERS:
            case TAGS:
            case LABELS:
            default:
                break;
        }
    }

    private void showOrHideSorting(boolean show)
    {
        // mSortingTab stays null when there are fewer than two sorting targets, so this is then a
        // no-op.
        if (mSortingTab != null)
        {
            mSortingTab.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /*************************************************************************************************************
     *************************************************** TABS ***************************************************
     ************************************************************************************************************/

    private void initializeSortingBar()
    {
        mSortingsTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);
        // With zero or one target there is no tab bar and pages remain subsections.
        if (mSortingsTargets.size() <= 1)
            return;
        SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
        mSortingTab = null;
        // Any template other than BLOCK or CAPSULE gets the material tab.
        switch (tabTemplate)
        {
            case BLOCK:
                mSortingTab = new SortingTabBlock(getActivity());
                break;
            case CAPSULE:
                mSortingTab = new SortingTabCapsule(getActivity());
                break;
            default:
                mSortingTab = new SortingTabMaterial(getActivity());
                break;
        }
        // Passing this registers the fragment to receive notifyChangeSorting from the tab bar.
        mSortingTab.initUI(getActivity(), mSectionId, this);
        addSortingBarToLayout(mSortingTab);
    }

    private void addSortingBarToLayout(View v)
    {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // With several subsections the bar is anchored below the category control of the current
        // template, or below the navbar container for templates not listed; otherwise below the
        // navbar's parent.
        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
        {
            switch (mCategoryTemplate)
            {
                case CIRCLEBAND:
                    params.topToBottom = R.id.circleband;
                    break;
                case PAGER:
                    params.topToBottom = R.id.viewpager_indicator_dots;
                    break;
                case TAGS:
                    params.topToBottom = R.id.category_tags;
                    break;
                case DROPDOWN:
                    params.topToBottom = R.id.categorie_dropdown;
                    break;
                case LABELS:
                    params.topToBottom = R.id.category_labels;
                    break;
                case FILTERS:
                    params.topToBottom = R.id.category_filters;
                    break;
                default:
                    params.topToBottom = R.id.navbar_container;
                    break;
            }
        } else {
            params.topToBottom = ((View) mNavbar.getParent()).getId();
        }
        ((ViewGroup) mRootView.findViewById(R.id.snf_root)).addView(v, params);
    }

    /*************************************************************************************************************
     ************************************************* SELECTION **************************************************
     **************************************************************************************************************/

    @Override
    public void setSelection(int index)
    {
        // Negative indexes are ignored; in tab mode an index past the last tab is ignored too,
        // while in subsection mode the upper bound is left to super.
        if (index < 0 || (mSortingsTargets.size() > 1 && mSortingsTargets.size() <= index))
            return;
        if (mSortingsTargets.size() > 1)
        {
            // In tab mode a pager position is a sorting tab, so the name, tab highlight and navbar
            // index all follow it.
            mSortingName = mSortingsTargets.get(index);
            mSortingTab.setSelection(index);
            mNavbar.setCurrentSubsecitonIndex(index);
            mNavbar.refreshNavbarState(0);

        }
        else
        {
            super.setSelection(index);
        }
    }

    private void doFirstSelection()
    {
        // A positive starting subsection is selected and announced; subsection 0 or -1 keeps the
        // default page.
        if (mSubsectionIndex > 0) // if launched directly on a subsection
        {
            super.setSelection(mSubsectionIndex);
            notifyChangeSubsection(mSubsectionIndex);
        }

        if (mSortingsTargets.size() > 1)
        {
            // A non-zero default tab is reached by paging there, which triggers onPageSelected and
            // so setSelection.
            int defaultTabIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            if (defaultTabIndex != 0)
            {
                getPager().setCurrentItem(defaultTabIndex, true);
            }
            else
            // if default tab index is 0, then setCurrentItem() won't cause onPageChangeListener to be called
            {
                // so the sorting is taken here, as setSelection would: the map shows the first page's members by it
                mSortingName = mSortingsTargets.get(defaultTabIndex);
                mSortingTab.setSelection(defaultTabIndex);
            }
        }
    }

    @Override
    public void notifyChangeSorting(int index)
    {
        // Also registers the tab as mTabIndex and pages to it; the resulting onPageSelected
        // redraws the map for this tab.
        mSortingName = mSortingsTargets.get(index);
        mTabIndex = index;
        getPager().setCurrentItem(index, true);
        // The analytics event carries the tab's configured title, not its index.
        StatsManager.getInstance().trackEvent("sorting", "Did Appear", Settings.getGbsettingsSectionsSortingTabsTitle(mSectionId, mSortingsTargets.get(index)));
        ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SWITCHTAB, mSortingTab);
    }

    @Override
    public void notifyChangeSubsection(int subsectionIndex)
    {
        // The navbar state is refreshed for the new subsection before the pager moves.
        mSubsectionIndex = subsectionIndex;
        mNavbar.updateSubsectionScrolledY(mNavbar.getCurrentSubsectionIndex(), 0);
        mNavbar.refreshNavbarTitle(mSectionId, mSubsectionIndex, false);
        mNavbar.refreshNavbarState(0);

        if (mSortingsTargets.size() > 1)
        {
            // In tab mode changing subsection resets to the default tab, and the adapter rebuilds
            // its pages for the new subsection before being notified.
            int defaultTabIndex = Settings.getGbsettingsSectionsSortingDefaulttabindex(mSectionId);
            getPager().setCurrentItem(defaultTabIndex, true);
            mSortingName = mSortingsTargets.get(defaultTabIndex);
            mPagerAdapter.refreshPagerWithTabs(subsectionIndex);
            mPagerAdapter.notifyDataSetChanged();

        } else {
            // Without tabs pager pages are subsections, so the subsection index is the page index.
            getPager().setCurrentItem(subsectionIndex, true);
            StatsManager.getInstance().trackEvent("category", "Did Appear", Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionIndex));
        }

    }

    /**
     * Subsection -1 is stored as 0 and a null sorting name as an empty prefix, e.g. (null, 2)
     * gives "2" and ("distance", -1) gives "distance0".
     */
    private String getItemsKey(int subsectionIndex, String sortingName) {
        return (sortingName == null ? "" : sortingName) + (subsectionIndex == -1 ? 0 : subsectionIndex);
    }
}
