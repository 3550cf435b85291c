/*
 * Shows one of two tabs, chosen by the tab value in the arguments, and rebuilds its rows from
 * scratch on each resume. The account tab adds one row for each feature the app has, taking the
 * chat, loyalty and couponing sections as the first root section of each type. The information tab
 * builds profile fields from the section's field settings and fills them from the classic user.
 * Rows go into mRows, which onCreateView sets before onResume runs.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.couponing.favorites.activities.CouponingFavoritesSavedActivity;
import com.obvizo.v2.core.couponing.historical.activities.CouponingHistoricalActivity;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilePushsListActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.ProfileAccountCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One tab of the classic own profile. "My account" lists the user's places in the app: push
 * history, conversations, loyalty gifts, saved and redeemed coupons (those the app has).
 * "My information" shows the profile's fields filled with the signed-in user's values (name and
 * description show in the profile's header, hidden fields nowhere).
 */
public class ProfileTabFragment extends Fragment {

    private static final String ARG_TAB = "tabValue";
    private static final String ARG_SECTION_ID = "sectionId";

    private String mSectionId;
    private ProfileTabType mTabType;
    private LinearLayout mRows;

    /**
     * The values travel in the arguments so that the fragment can be recreated; an unknown tab
     * value later falls back to the account tab through ProfileTabType.fromTabValue.
     */
    public static ProfileTabFragment newInstance(int tabValue, String sectionId) {
        ProfileTabFragment fragment = new ProfileTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAB, tabValue);
        args.putString(ARG_SECTION_ID, sectionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment was built without arguments, so it must be
        // created through newInstance.
        mSectionId = requireArguments().getString(ARG_SECTION_ID);
        mTabType = ProfileTabType.fromTabValue(requireArguments().getInt(ARG_TAB));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_tab_fragment, container, false);
        mRows = view.findViewById(R.id.profile_tab_rows);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // the user may have changed while away (edit, logout)
        mRows.removeAllViews();
        if (mTabType == ProfileTabType.MY_ACCOUNT) {
            addAccountRows();
        } else {
            addInfoRows();
        }
    }

    private void addAccountRows() {
        // The push history row depends on the profile section's own setting, while the other rows
        // depend on whether the app has a section of the matching module type.
        if (Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId)) {
            addAccountRow(Languages.getProfileV3LinksPush(), R.drawable.profile_account_push_icon,
                    v -> ProfilePushsListActivity.startActivity(requireContext(), mSectionId, false));
        }
        String chatSectionId = firstSectionOfType(SettingsConstants.ModuleType.CHAT);
        if (chatSectionId != null) {
            // The chat row takes the chat section's title and opens that section through its
            // navigation intent.
            addAccountRow(Settings.getGbsettingsSectionsTitle(chatSectionId), R.drawable.profile_account_chat_icon,
                    v -> openSection(chatSectionId));
        }
        String loyaltySectionId = firstSectionOfType(SettingsConstants.ModuleType.LOYALTY);
        if (loyaltySectionId != null) {
            addAccountRow(Languages.getMyGifts(), R.drawable.loyalty_gift_icon, v -> {
                Intent intent = new Intent(requireContext(), LoyaltyGiftListActivity.class);
                intent.putExtra("sectionId", loyaltySectionId);
                startActivity(intent);
            });
        }
        String couponsSectionId = firstSectionOfType(SettingsConstants.ModuleType.COUPONING);
        // One couponing section gives two rows, saved and redeemed coupons, both opened with the
        // same section id.
        if (couponsSectionId != null) {
            addAccountRow(Languages.getSavedCoupons(), R.drawable.couponing_coupon_icon,
                    v -> CouponingFavoritesSavedActivity.startActivity(requireContext(), couponsSectionId));
            addAccountRow(Languages.getHistoricalCoupons(), R.drawable.couponing_coupon_icon,
                    v -> CouponingHistoricalActivity.startActivity(requireContext(), couponsSectionId));
        }
    }

    private void addAccountRow(String title, int iconResId, View.OnClickListener onClick) {
        ProfileAccountCell cell = new ProfileAccountCell(requireContext());
        // Every row uses the profile section's title font, whatever section it opens.
        cell.initUI(mSectionId, Settings.getGbsettingsSectionsTitlefont(mSectionId), title, iconResId);
        cell.setOnClickListener(onClick);
        mRows.addView(cell, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addInfoRows() {
        GBUser user = GBAppUser.instance().getClassicUser();
        // Without a signed-in classic user the information tab stays empty.
        if (user == null) {
            return;
        }
        GBProfileFieldBaseUIParemeters uiParams = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
        int count = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < count; i++) {
            // Each field is built before it is filtered, because its type and state are read from
            // the field itself.
            GBProfileFieldCommon field = GBProfileUtils.createProfileField(requireContext(), mSectionId, i, uiParams);
            SettingsConstants.ProfileFieldType type = field.getFieldType();
            if (field.getFieldState() == SettingsConstants.ProfileFieldState.HIDDEN
                    || type == SettingsConstants.ProfileFieldType.NAME || type == SettingsConstants.ProfileFieldType.DESCRIPTION) {
                continue;
            }
            // Location comes from the user's property and every other field from the attribute
            // stored under the field's id; a missing or empty value drops the row, so the tab
            // shows only what the user has filled in.
            String value = type == SettingsConstants.ProfileFieldType.LOCATION ? user.getLocation()
                    : user.getInternAttribWithId(field.getFieldId());
            if (value == null || value.isEmpty()) {
                continue;
            }
            field.initFieldWithData(value, false);
            mRows.addView(field);
        }
    }

    private void openSection(String sectionId) {
        Intent intent = NavigationAndDetailsFactory.getNavigationIntent(requireContext(), sectionId);
        // A section that yields no navigation intent makes the tap do nothing.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /** The first section of the app's menu of that type, null when the app has none. */
    private static String firstSectionOfType(SettingsConstants.ModuleType type) {
        // Sections are checked in root-menu order, so when two chat sections exist only the first
        // is linked.
        for (String sectionId : Settings.getGbsettingsRootSections()) {
            if (Settings.getGbsettingsSectionsType(sectionId) == type) {
                return sectionId;
            }
        }
        return null;
    }
}
