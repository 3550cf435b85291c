/*
 * Shows user search results as a pull-to-refresh, load-more list on top of the shared result
 * screen. It fires the first search from onCreateView, then on refresh, on load-more, or when
 * advanced filters are applied. Each request goes through DataManager with this fragment as
 * listener. itemsNotRetrieved and itemsRetrieved update the swipe state, the shared user list and
 * the adapter, then pass the list to setUsersResult. Paging follows the next-page URL returned
 * with each result, with the "[GEOLOC]" placeholder filled in before the request.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.v1.search.adapters.UserListClassicResultRecyclerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UsersListClassicResultFragment extends UsersListBaseResultFragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

	private GBRecyclerView usersList;
	private SwipeRefreshLayout mSwipeLayout;
	private final ArrayList<GBUser> mUsersList = new ArrayList<>();
	private UserListClassicResultRecyclerAdapter adapter;

	/**
	 * Next-page URL from the last result; null disables load-more.
	 */
	protected String mNextPage;
	protected CategoryTemplate mCategoryTemplate = CategoryTemplate.NONE;

	/**
	 * Packs the section id and keywords into the arguments read by both onCreate methods.
	 */
	public static Fragment newInstance(String sectionId, String keywords) {
		Fragment fragment = new UsersListClassicResultFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		args.putString("search", keywords);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		mSectionId = args.getString("sectionId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// The recycler layout goes into the list container that the base onCreateView has just
		// bound.
		inflater.inflate(R.layout.common_recyclerview_fragment, mLayoutListContainer, true);

		mSwipeLayout = root.findViewById(R.id.swipe_layout);
		mSwipeLayout.initUI("", CategoryTemplate.NONE, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
		mSwipeLayout.setCallbacks(this);

		usersList = (GBRecyclerView) root.findViewById(R.id.list);

		UiUtils.reinitRecyclerView(usersList);

		// Top padding is the section's top margin plus the height under the navbar, recomputed
		// each time that height changes.
		getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(), (postion) -> {
				final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
				final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
				final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

				usersList.setPadding(marginLeft, marginTop + postion, marginRight, 0);

		});

		adapter = new UserListClassicResultRecyclerAdapter(getContext(), mSectionId);
		usersList.setGBAdapter(adapter);
		// The details intent gets the whole current list and the tapped position.
		adapter.setOnClickRecyclerAdapterViewListener((view, indicatorLayout, position) -> {
				startActivity(NavigationAndDetailsFactory.createUserDetailIntent(mSectionId, getmListItems(), position, getActivity()));
				NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
			});

		attachNavbarToScroll(usersList);

		// Initial search: location-based, no field filters, only subsection groups.
		searchUsers(true, null, getUserGroupsFilters());

		return root;
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state){
		super.onScreenStateChanged(state);
		//Bottom padding: inset, section bottom margin and room for the floating button
		int margin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(),false, false, false, false);
		int paddingBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		int floatingButtonMargin = getResources().getDimensionPixelOffset(R.dimen.floatingbutton_list_bottom_padding);
		// The bottom padding leaves room for the floating button. An inset of 48, section margin
		// 16 and button padding 72 give 136.
		UiUtilsExtKt.setPaddingBottom(usersList, margin + paddingBottom + floatingButtonMargin);
	}

	/**
	 * Whichever of refresh or load-more is running is stopped, and the screen is marked empty.
	 */
	@Override
	public void itemsNotRetrieved() {
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
		}
		else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		setUsersResult(null);
	}

	@Override
	public void itemsRetrieved(IDataManager.ItemsContainer items) {
		// A refresh or a fresh (non-load-more) result replaces the list; a load-more result is
		// appended.
		if(mSwipeLayout.isRefreshing()) {
			mSwipeLayout.setRefreshing(false);
			getmListItems().clear();
		}
		else if(mSwipeLayout.isLoadingMore()) {
			mSwipeLayout.setLoadingMore(false);
		}
		else if(!items.isLoadMore) {
			getmListItems().clear();
		}

		mNextPage = items.nextPage;
		// Load-more stays enabled only while the server returns a next page.
		mSwipeLayout.setLoadMoreEnabled((mNextPage != null));
		// Raw cast: the items are taken to be GBUser instances.
		getmListItems().addAll((Collection<? extends GBUser>) (Collection) items.items);
		adapter.addListData(getmListItems(), true);

		if (items.isLoadMore != true)
		{
			usersList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		setUsersResult(getmListItems());
	}

	/**
	 * Returns the live list itself, so callers that clear or modify it change what the adapter and
	 * details screen see.
	 */
	public ArrayList<GBUser> getmListItems() {return mUsersList;}

	@Override
	public void onRefresh() {
		StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));
		// After the filter button has been used, a refresh keeps the cached or rebuilt field
		// filters; otherwise only group filters are sent.
		if (mSearchRequested){
			searchUsers(true, getFilters(), getUserGroupsFilters());
		}else{
			searchUsers(true, null, getUserGroupsFilters());
		}
	}

	@Override
	public void onLoadMore() {
		// Without a next page there is nothing more to load.
		if (mNextPage == null) {
			return;
		}

		Location loc = GBGeolocManager.getInstance().getLastLocation();
		String next = mNextPage;
		if(loc != null) {
			// With a last known location, "[GEOLOC]" becomes "latitude,longitude", such as
			// "48.85,2.35"; otherwise it is removed.
			next = next.replace("[GEOLOC]", loc.getLatitude() + "," + loc.getLongitude());
		}
		else {
			next = next.replace("[GEOLOC]", "");
		}

		Map<String, String> filters = new HashMap<>();
		filters.put("keywords", mSearch);
		// Load-more always sends a combined filters entry. The field filters are included only
		// after the filter button has been used.
		if (mSearchRequested){
			filters.put("filters", getCombinedFilters(getFilters(), getUserGroupsFilters()));
		}else{
			filters.put("filters", getCombinedFilters(null, getUserGroupsFilters()));
		}

		DataManager.instance().searchUsers(this, next, mSectionId, mSubsectionIndex, null, false, true, false, false, filters);
	}

	@Override
	protected void searchUsers(boolean withGeoloc, String filters, String groupsFilters) {
		String next = Settings.getGbsettingsSectionsSearchurl(mSectionId);
		// Without a valid search URL for the section the search is skipped and no listener
		// callback follows.
		if (!Utils.isStringValid(next)){
			return;
		}

		Map<String, String> filtersMap = new HashMap<>();
		filtersMap.put("keywords", mSearch);

		// getUserGroupsFilters never returns null, so the calls shown here always add a filters
		// entry.
		if (filters != null || groupsFilters != null){
			filtersMap.put("filters", getCombinedFilters(filters, groupsFilters));
		}

		// A URL with "[GEOLOC]" uses the location-based call when requested, or has the
		// placeholder replaced with a bare comma. A URL without it goes through the section's
		// default search.
		if(hasGeolocPattern(next) && withGeoloc) {
			searchUsersWithGeoloc(next, filtersMap);
		}
		else if(hasGeolocPattern(next)) {
			searchUsersWithoutGeoloc(next, filtersMap);
		}
		else {
			DataManager.instance().searchUsers(this, mSectionId, mSubsectionIndex, false, filtersMap);
		}

	}

	private void searchUsersWithGeoloc(String next, Map<String, String> filters) {
		DataManager.instance().searchUsersByGeoloc(this, next, mSectionId, mSubsectionIndex, null, false, false, false, filters);
	}

	private void searchUsersWithoutGeoloc(String next, Map<String, String> filters) {
		next = next.replace("[GEOLOC]", ",");
		DataManager.instance().searchUsers(this, next, mSectionId, mSubsectionIndex, null, false, false, false, false, filters);
	}

	private boolean hasGeolocPattern(String url){
		return url.contains("[GEOLOC]");
	}

	@Override
	protected void computeUnderNavbarHeight() {
		// The circle height is forced to zero, so the space under the navbar equals the current
		// navbar height.
		mCircleHeight = 0;
		overrideUnderNavbarHeight(mNavbar.getCurrentNavbarHeightValue());
	}

	@Override
	protected boolean isNavbarCollapsed() {
		return true;
	}

}
