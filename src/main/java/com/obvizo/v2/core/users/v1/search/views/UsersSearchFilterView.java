package com.obvizo.v2.core.users.v1.search.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The filters of the members search: one filter per public field of the profile section (a text
 * filter for text fields, a choice filter for dropdowns; other types are not searchable). The
 * values given are kept per section, so the panel shows them again when it opens again.
 */
public class UsersSearchFilterView extends LinearLayout {

    private static final Map<String, Map<String, String>> sLastValues = new HashMap<>();

    private final LinearLayout mSearchFields;
    private String mSectionId;

    public UsersSearchFilterView(Context context) {
        this(context, null);
    }

    public UsersSearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.users_search_filter_view, this, true);
        mSearchFields = findViewById(R.id.users_search_filter_fields);
    }

    /** Builds the filters of the profile section's public fields. */
    public void initUI(Activity activity, String sectionId) {
        mSectionId = sectionId;
        mSearchFields.removeAllViews();
        String profileSectionId = Settings.getProfileSectionId();
        int count = Settings.getGbsettingsSectionsFieldsCount(profileSectionId);
        for (int i = 0; i < count; i++) {
            if (Settings.getGbsettingsSectionsFieldsState(profileSectionId, i) != SettingsConstants.ProfileFieldState.PUBLIC) {
                continue;
            }
            String id = Settings.getGbsettingsSectionsFieldsId(profileSectionId, i);
            String name = Settings.getGbsettingsSectionsFieldsName(profileSectionId, i);
            SettingsConstants.ProfileFieldType type = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionId, i);
            switch (type) {
                case TEXT:
                case LOCATION:
                case DESCRIPTION:
                case NAME:
                    mSearchFields.addView(new GBSearchBasic(activity, id, name));
                    break;
                case DROPDOWN:
                    mSearchFields.addView(new GBSearchDropdown(activity, id, name,
                            Settings.getGbsettingsSectionsFieldsChoices(profileSectionId, i),
                            activity.getString(R.string.users_search_any)));
                    break;
                default:
                    break;
            }
        }
        recoverLastValues();
    }

    public boolean hasFilters() {
        return mSearchFields.getChildCount() > 0;
    }

    /** The filters, each a GBSearch. */
    public ViewGroup getSearchFields() {
        return mSearchFields;
    }

    /** Clears every filter and forgets the values kept. */
    public void resetUI(Context context, String sectionId) {
        sLastValues.remove(sectionId);
        for (int i = 0; i < mSearchFields.getChildCount(); i++) {
            ((GBSearch) mSearchFields.getChildAt(i)).setFieldData("");
        }
    }

    /** The panel leaves the screen: its values are kept, to show them again when it opens again. */
    @Override
    protected void onDetachedFromWindow() {
        saveValues();
        super.onDetachedFromWindow();
    }

    private void saveValues() {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < mSearchFields.getChildCount(); i++) {
            GBSearch search = (GBSearch) mSearchFields.getChildAt(i);
            values.put(search.getFieldId(), search.getFieldDataAsSimpleString());
        }
        sLastValues.put(mSectionId, values);
    }

    /** Shows again the values kept for the section. */
    public void recoverLastValues() {
        Map<String, String> values = sLastValues.get(mSectionId);
        if (values == null) {
            return;
        }
        for (int i = 0; i < mSearchFields.getChildCount(); i++) {
            GBSearch search = (GBSearch) mSearchFields.getChildAt(i);
            search.setFieldData(values.get(search.getFieldId()));
        }
    }
}
