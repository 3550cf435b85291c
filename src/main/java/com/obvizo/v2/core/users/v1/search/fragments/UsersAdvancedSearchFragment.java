/*
 * Full-screen panel for refining user search results, with a filter view and an apply button under
 * a collapsed navbar that has a close button and a text reset button. Apply serialises the filled
 * fields to JSON and passes it to the listener set through setOnAdvancedSearchEvents, then pops
 * the back stack. Reset clears the filters, pops, and passes null; close only pops. The view is
 * built once and kept in mFragmentLayout, so a later onCreateView reuses it and restores the
 * previous values. Arguments must come from newInstance, since onCreate reads them without a null
 * check.
 */
package com.obvizo.v2.core.users.v1.search.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.users.v1.search.views.GBSearch;
import com.obvizo.v2.core.users.v1.search.views.GBSearchBasic;
import com.obvizo.v2.core.users.v1.search.views.GBSearchDropdown;
import com.obvizo.v2.core.users.v1.search.views.UsersSearchFilterView;
import com.obvizo.v2.data.Settings;

public class UsersAdvancedSearchFragment extends SimpleNavbarFragment implements View.OnClickListener {
    private CommonNavbarButton mNavbarResetButton;
    private CommonNavbarButton mNavbarCrossButton;
    private String mSearchText;
    private OnAdvancedSearchEvents mOnAdvancedSearchEvents;
    private GBButton mButtonApplyFilters;
    private ViewGroup mFragmentLayout;
    private UsersSearchFilterView mSearchFilter;

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Static factory method for creating the fragment
     *
     * @param sectionId The section id
     * @param search    The search text typed by the user
     * @return An instance of the fragment initialised with its arguments.
     */
    public static UsersAdvancedSearchFragment newInstance(final String sectionId, String search) {
        final UsersAdvancedSearchFragment fragment = new UsersAdvancedSearchFragment();

        final Bundle args = new Bundle();
        args.putString("sectionId", sectionId);
        args.putString("search", search);


        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mSectionId is inherited and must be set here before onCreateView, which uses it for
        // every settings and button lookup.
        mSectionId = getArguments().getString("sectionId");
        mSearchText = getArguments().getString("search");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A later onCreateView on the same instance returns the cached layout instead of inflating
        // again, so listeners and navbar buttons are added only once.
        if (mFragmentLayout == null) {
            mFragmentLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // The panel content is inflated into the content view supplied by the navbar base
            // layout, not directly into mFragmentLayout.
            inflater.inflate(R.layout.users_advanced_search_opened_layout, getContentView(), true);
            mSearchFilter = mFragmentLayout.findViewById(R.id.users_search_filter);
            mSearchFilter.initUI(getActivity(), mSectionId);
            mSearchFilter.setVisibility(View.VISIBLE);
            getContentView().setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(mSectionId), Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(mSectionId)));
            // A clickable content view consumes touches on the panel, so they do not reach views
            // lying beneath it.
            getContentView().setClickable(true);

            mButtonApplyFilters = (GBButton) mFragmentLayout.findViewById(R.id.btn_apply_filters);
            GBButtonGlobalStyleHelper.startHelperButton(mButtonApplyFilters).styleButtonWithLevel(1, Settings.getGbsettingsSectionsSearchAdvancedsearchApplybutton(mSectionId));
            mButtonApplyFilters.setText(Languages.getUserSearchApply());
            mButtonApplyFilters.setOnClickListener(this);
            mNavbar.setTitle(Languages.getRefineResults(), true);
            // Existing navbar buttons are removed first so the close and reset buttons added below
            // take their place.
            mNavbar.removeLeftButtons();
            mNavbar.removeRightButtons();

            mNavbarCrossButton = CommonNavbarButton.createCloseButton(getContext(), mSectionId);
            mNavbar.addLeftButton(mNavbarCrossButton, this);

            mNavbarResetButton = CommonNavbarButton.createTextButton(getContext(), mSectionId, Languages.getUserSearchClear(), 15);
            mNavbarResetButton.setPadding(0, 0, UiUtils.convertDpToPixel(4.0F), 0);
            mNavbar.addRightButton(mNavbarResetButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Order matters here: clear the filter UI, close the panel, then report null,
                    // the same value getFilters returns when there are no fields.
                    mSearchFilter.resetUI(getContext(), mSectionId);
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (mOnAdvancedSearchEvents != null)
                        mOnAdvancedSearchEvents.onApplyFilters(null);
                }
            });

        } else {
            mSearchFilter.recoverLastValues();
        }
        return mFragmentLayout;
    }

    /**
     * Builds the body {"arrayFields":[...]} from the filter's child views; each child must be a
     * GBSearch or the cast throws. It returns null only when there are no fields at all. If every
     * field is empty, the result is an object with an empty array. For example, a filled dropdown,
     * an empty basic field and a filled field of another GBSearch type give an array that holds
     * just the dropdown's JSON.
     */
    protected String getFilters() {
        ViewGroup searchFieldsLayout = mSearchFilter.getSearchFields();
        int searchFieldsCount = searchFieldsLayout.getChildCount();

        String filters = null;
        if (searchFieldsCount > 0) {
            ArrayNode arrayFields = JsonNodeFactory.instance.arrayNode();

            for (int i = 0; i < searchFieldsCount; i++) {
                GBSearch search = (GBSearch) searchFieldsLayout.getChildAt(i);

                // only dropdown and basic fields holding a value are sent
                if ((search instanceof GBSearchDropdown || search instanceof GBSearchBasic) && !search.getFieldDataAsSimpleString().isEmpty())
                    arrayFields.add(search.getFieldDataAsJson());
            }

            ObjectNode body = JsonNodeFactory.instance.objectNode();
            body.set("arrayFields", arrayFields);
            filters = body.toString();
        }
        return filters;
    }

    @Override
    public void onClick(View view) {

        // The listener receives the filters before the panel is popped, while mSearchFilter still
        // holds the chosen values.
        if (view.getId() == mButtonApplyFilters.getId()) {
            if (mOnAdvancedSearchEvents != null)
                mOnAdvancedSearchEvents.onApplyFilters(getFilters());
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (view.getId() == mNavbarCrossButton.getId()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Sets the listener notified when filters are applied or cleared.
     *
     * @param onAdvancedSearchEvents the listener
     */
    public void setOnAdvancedSearchEvents(OnAdvancedSearchEvents onAdvancedSearchEvents) {
        mOnAdvancedSearchEvents = onAdvancedSearchEvents;
    }

    public interface OnAdvancedSearchEvents {
        void onApplyFilters(String filters);
    }

    @Override
    protected void onScreenStateChanged(@NonNull InsetsManager.OnScreenState state) {
        // The inset value is applied as bottom padding of the field list and is added to the
        // button's base margin. For an inset of 48 px and a base margin of 16 px, the button's
        // bottom margin becomes 64 px.
        int navbar = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, false, false, false);

        UiUtilsExtKt.setPaddingBottom(mSearchFilter.getSearchFields(), navbar);
        UiUtilsExtKt.setBottomMargin(mButtonApplyFilters, (navbar + getResources().getDimensionPixelOffset(R.dimen.user_search_button_bottom_margin)));
    }
}
