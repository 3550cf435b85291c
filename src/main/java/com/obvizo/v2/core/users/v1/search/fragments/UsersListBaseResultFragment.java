/*
 * Builds the shared search-results screen for users: it shows an empty-state view, a list area
 * that subclasses fill, and, when the section enables maps, a child map fragment toggled by a
 * floating button. Search itself is left to subclasses through searchUsers. The filter navbar
 * button opens an advanced-search fragment, whose onApplyFilters callback stores the filter JSON
 * and calls searchUsers again. getFilters, getUserGroupsFilters and getCombinedFilters build the
 * JSON strings sent with each request. Subclasses report results through setUsersResult, which
 * toggles the empty view and pushes the users to the map.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListMapFragment;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.core.users.v1.search.views.UsersSearchFilterView;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement searchUsers. setUsersResult must only run after onCreateView, because
 * it touches views bound there.
 */
public abstract class UsersListBaseResultFragment extends SimpleNavbarFragment implements UsersAdvancedSearchFragment.OnAdvancedSearchEvents {
	private static final String TAG = UsersListClassicResultFragment.class.getSimpleName();

	/**
	 * Search keywords taken from the "search" argument; used as navbar title, empty-state text and
	 * advanced-search input.
	 */
	protected String mSearch;
	/**
	 * Becomes true the first time the filter button is tapped and is never reset here; subclasses
	 * read it to decide whether to send field filters.
	 */
	protected boolean mSearchRequested;
	protected ViewGroup mLayoutListContainer;

	private ViewGroup mEmptyContainer;
	private GBTextView mEmptyTextView;
	private ImageView mEmptyImageView;

	private ViewGroup mLayoutMapContainer;
	private FloatingButtonContainerView mFloatingButtonContainer;

	private UsersListMapFragment mUsersListMapFragment;
	private UsersAdvancedSearchFragment mUserAdvancedSearch;

	/**
	 * Cached filter JSON: either set by onApplyFilters or built once by getFilters from the search
	 * fields.
	 */
	private String mCurrentFilters;
	private UsersSearchFilterView mSearchFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the keywords are read here; the section id is read by the subclass's onCreate.
		Bundle args = getArguments();
		mSearch = args.getString("search");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.user_search_result_base_fragment, getContentView(), true);

		//Empty view !
		mEmptyContainer = root.findViewById(R.id.empty_container);
		mEmptyImageView = root.findViewById(R.id.iv_empty_icon);
		mEmptyTextView = root.findViewById(R.id.tv_empty_text);
		mEmptyTextView.setTextColor(Settings.getGbsettingsSectionsSearchEmptyscreenTextcolor(mSectionId));
		mEmptyTextView.setText(Languages.getSearchNoResults(mSearch));

		// A valid section placeholder image is turned into a bitmap tinted with the empty-screen
		// icon color; otherwise the generic search vector is tinted with the same color through an
		// SRC_IN filter.
		GBSettingsImage settingsImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
		if (settingsImage.isValid()) {
			mEmptyImageView.setImageBitmap(UiUtils.generateSettingsImageBitmap(settingsImage, Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId)));
		} else {
			Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.gbicongeneric_search);
			mEmptyImageView.setImageDrawable(drawable);
			mEmptyImageView.setColorFilter(Settings.getGbsettingsSectionsSearchEmptyscreenIconcolor(mSectionId), PorterDuff.Mode.SRC_IN);
		}

		// Stays hidden until setUsersResult reports a null or empty user list.
		mEmptyContainer.setVisibility(View.GONE);

		mLayoutListContainer = root.findViewById(R.id.list_results_container);
		mLayoutMapContainer = root.findViewById(R.id.map_results_container);

		// With maps disabled, mFloatingButtonContainer and mUsersListMapFragment stay null, and
		// onScreenStateChanged and setUsersResult check for that.
		if (Settings.getGbsettingsSectionsMapenabled(mSectionId)){
			mFloatingButtonContainer = root.findViewById(R.id.floating_buttons_container);

			//Update layout params !
			ViewGroup.LayoutParams params = mFloatingButtonContainer.getLayoutParams();
			// The container is stretched to fill the parent so it can position the floating button
			// over the whole screen.
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			mFloatingButtonContainer.setLayoutParams(params);

			GBSettingsGradient background = Settings.getGbsettingsSectionsMapbuttonbackgroundcolorgradient(mSectionId);
			int normalColor = Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(mSectionId);
			int iconColor = Settings.getGbsettingsSectionsMapbuttoniconcolor(mSectionId);

			GBIcon normalIcon = new GBIcon("list", iconColor);
			GBIcon selectedIcon = new GBIcon("map_button", iconColor);
			StateListDrawable drawable = new StateListDrawable();

			// The selected state shows the "list" icon and the default state the "map_button"
			// icon, so the button offers whichever view is not showing.
			drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(normalIcon)));
			drawable.addState(new int[]{}, new BitmapDrawable(getResources(), DataManager.instance().getSettingsIcon(selectedIcon)));

			FloatingButtonView.FloatingButtonUIParameters mainFloatingParameters =
					new FloatingButtonView.FloatingButtonUIParameters(0, normalColor, iconColor, drawable, background);
			mainFloatingParameters.shouldPaintIcon = false;
			mFloatingButtonContainer.initUI(mSectionId, mainFloatingParameters);

			//listener
			mFloatingButtonContainer.setOnMainFloatingButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toggleMapAndList();
					// Flipping the selected flag swaps the state-list icon to match the view that
					// toggleMapAndList just revealed.
					view.setSelected(!view.isSelected());
				}
			});

			// Looks up an existing child map fragment first, so a recreated view reuses it instead
			// of adding a second one to the same container.
			mUsersListMapFragment = (UsersListMapFragment) getChildFragmentManager().findFragmentById(R.id.map_results_container);
			if (mUsersListMapFragment == null) {
				mUsersListMapFragment = UsersListMapFragment.newInstance(mSectionId);
				getChildFragmentManager()
						.beginTransaction()
						.add(R.id.map_results_container, mUsersListMapFragment)
						.commit();
			}

			mLayoutMapContainer.setVisibility(View.GONE);
		}
		showBackButton(false);
		showMenuButton(false);
		showHomeButton(false);

		// The default back, menu and home buttons were just hidden; this back button calls the
		// activity's back handling.
		mNavbar.addLeftButton(CommonNavbarButton.createBackButton(getActivity(), mSectionId), (v) -> {
				getActivity().onBackPressed();
		});

		mNavbar.setTitle(mSearch, true);
		mNavbar.removeRightButtons();

		mSearchFilter = root.findViewById(R.id.users_search_filter);
		mSearchFilter.initUI(getActivity(), mSectionId);
		// The filter button is added only when the filter view holds filter fields; tapping it
		// marks a filtered search as requested and opens the advanced search.
		if (mSearchFilter.hasFilters()){
			mNavbar.addRightButton(CommonNavbarButton.createFilterButton(getActivity(), mSectionId), (v) -> {
					//show filters !
					mSearchRequested = true;
					expandSearchFilter();
			});
		}

		return root;
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
		if (mFloatingButtonContainer != null){
			// Moves the floating buttons above the bottom inset reported for this fragment's
			// insets id.
			int margin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(),false, false, false, false);
			UiUtilsExtKt.setBottomMargin(mFloatingButtonContainer, margin);
		}
	}

	/**
	 * Creates the advanced-search fragment once and reuses it on later taps, registering this
	 * fragment for its callbacks. It is added over the activity's container with the back stack,
	 * so back removes it with the top-to-bottom swipe.
	 */
	protected void expandSearchFilter(){
		if (mUserAdvancedSearch == null){
			mUserAdvancedSearch = UsersAdvancedSearchFragment.newInstance(mSectionId, this.mSearch);
			mUserAdvancedSearch.setOnAdvancedSearchEvents(this);
		}

		getActivity().getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom, R.anim.swipe_in_bottom_to_top, R.anim.swipe_out_top_to_bottom)
				.add(R.id.container, mUserAdvancedSearch).addToBackStack(TAG)
				.commit();
	}

	/**
	 * Builds the field filter JSON only while no filter string is cached; later calls return the
	 * cached value until onApplyFilters replaces it. With no search fields the cache is left as it
	 * was, so the result may be null.
	 */
	protected String getFilters(){
		if (!Utils.isStringNonNull(mCurrentFilters)){
			//Search with params - load filter data
			ViewGroup searchFieldsContainer = mSearchFilter.getSearchFields();
			final int count = searchFieldsContainer.getChildCount();
			if (count > 0){
				//Search with params - create json string !
				ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
				for (int i = 0; i < count; i++){
					// Each child is cast to GBSearch. Only dropdown and basic fields with a
					// non-empty simple value add their JSON node.
					GBSearch view = (GBSearch) searchFieldsContainer.getChildAt(i);
					if ((view instanceof GBSearchDropdown || view instanceof GBSearchBasic)
						&& !view.getFieldDataAsSimpleString().isEmpty()
					){
						ObjectNode node = view.getFieldDataAsJson();
						arrayNode.add(node);
					}
				}
				ObjectNode main = JsonNodeFactory.instance.objectNode();
				main.set("arrayFields", arrayNode);
				// Two filled fields give {"arrayFields":[node1,node2]}. If none are filled the
				// result is {"arrayFields":[]}, which is still cached.
				mCurrentFilters = main.toString();
			}
		}
		return mCurrentFilters;
	}

	/**
	 * Collects the comma-separated group ids of every subsection into {"groups":[...]}. Ids
	 * "12,34" and "56" give {"groups":["12","34","56"]}. Parts are not trimmed, so "12, 34" keeps
	 * " 34". No subsections give {"groups":[]}.
	 */
	protected String getUserGroupsFilters(){
		ArrayNode arrayNode = JsonNodeFactory.instance.arrayNode();
		for (int i = 0; i < Settings.getGbsettingsSectionsSubsectionsCount(mSectionId); i++){
			String ids = Settings.getGbsettingsSectionsSubsectionsIds(mSectionId, i);
			if (ids != null){
				String[] arrayIds = ids.split(",");
				for (int j = 0; j < arrayIds.length; j++){
					// Any id containing "ALL" stops the loop and returns an empty string, dropping
					// ids already collected.
					if (arrayIds[j].contains("ALL")){
						//Don't add filters in case of all users needed
						return "";
					}
					arrayNode.add(arrayIds[j]);
				}
			}
		}
		ObjectNode main = JsonNodeFactory.instance.objectNode();
		main.set("groups", arrayNode);
		return main.toString();
	}

	@Override
	public void onApplyFilters(String filters) {
		// The applied filters replace the cache, so later getFilters calls return them instead of
		// rebuilding from the fields.
		mCurrentFilters = filters;
		searchUsers(true, mCurrentFilters, getUserGroupsFilters());
	}

	/**
	 * withGeoloc asks for a location-based search. filters is the arrayFields JSON and
	 * groupsFilters the groups JSON; either may be null.
	 */
	protected abstract void searchUsers(boolean withGeoloc, String filters, String groupsFilters);

	/**
	 * Merges the arrayFields and groups values of the two JSON strings into one object; a null
	 * argument leaves its key out. If either string fails to parse or lacks its key, the exception
	 * is printed and the object keeps only what was added before it. An empty groups string (the
	 * "ALL" case) takes this path.
	 */
	protected String getCombinedFilters(String filters, String groupsFilter){
		JSONObject object = new JSONObject();
		try{
			if (filters != null){
				JSONObject obj = new JSONObject(filters);
				object.put("arrayFields", obj.get("arrayFields"));
			}
			if (groupsFilter != null){
				JSONObject obj = new JSONObject(groupsFilter);
				object.put("groups", obj.get("groups"));
			}
		}catch (JSONException e){
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Showing the map hides the navbar, and showing the list brings it back. The visibility change
	 * is applied right after the animation starts.
	 */
	private void toggleMapAndList(){
		if (mLayoutMapContainer.getVisibility() == View.VISIBLE){
			Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.swipe_out_top_to_bottom);
			mLayoutMapContainer.startAnimation(animation);
			mLayoutMapContainer.setVisibility(View.GONE);
			mNavbar.setIsVisible(true);
			mNavbar.setVisibility(View.VISIBLE);
		}else{
			Animation animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.swipe_in_bottom_to_top);
			mLayoutMapContainer.startAnimation(animation);
			mLayoutMapContainer.setVisibility(View.VISIBLE);
			mNavbar.setIsVisible(false);
			mNavbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Null and empty lists both show the empty view. The map is refreshed only for a non-null
	 * list, so an empty list clears its points while null leaves them unchanged.
	 */
	public void setUsersResult(List<GBUser> users){
		if (users == null || users.isEmpty()) {
			mEmptyContainer.setVisibility(View.VISIBLE);
		}else {
			mEmptyContainer.setVisibility(View.GONE);
		}

		if (mUsersListMapFragment != null && users != null){
			List<GBItem> items = new ArrayList<>();
			for (GBUser item : users){
				items.add(item);
			}
			mUsersListMapFragment.refreshMapPoints(items);
		}
	}
}
