/*
 * Base view for a read-only field on a public profile: each constructor makes it a full-width,
 * wrap-height RelativeLayout with the configured top padding. initField copies the field's id,
 * type, type string, required flag, name and visibility state from the profile section's settings
 * at fieldIndex, along with the two fonts from uiParemeters. Subclasses call it first and then
 * read these fields. Subclasses supply initFieldWithData to show a stored value and
 * setFieldClickable to attach tap actions.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public abstract class GBPublicProfileFieldCommon extends RelativeLayout {

    protected String mId;
    protected int mIndex;
    /**
     * The type stays UNKNOWN and the state stays PUBLIC until initField reads them from settings.
     */
    protected ProfileFieldType mFieldType = ProfileFieldType.UNKNOWN;
    private ProfileFieldState mFieldState = ProfileFieldState.PUBLIC;
    protected String mName, mFieldTypeString;
    protected boolean mIsRequired;
    protected GBSettingsFont mFieldEntitledFont, mFieldInfosFont;

    public GBPublicProfileFieldCommon(Context context) {
        super(context);
        this.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    /**
     * Every value is read under Settings.getProfileSectionId() rather than sectionId. mIndex keeps
     * fieldIndex for later lookups such as dropdown choices.
     */
    public void initField(String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters uiParemeters) {
        mIndex = fieldIndex;

        mId = Settings.getGbsettingsSectionsFieldsId(Settings.getProfileSectionId(), fieldIndex);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), fieldIndex);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(Settings.getProfileSectionId(), fieldIndex);
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(Settings.getProfileSectionId(), fieldIndex);
        mFieldEntitledFont = uiParemeters.mFieldEntitledFont;
        mFieldInfosFont = uiParemeters.mFieldInfosFont;
        mName = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), fieldIndex);
        mFieldState = Settings.getGbsettingsSectionsFieldsState(Settings.getProfileSectionId(), fieldIndex);
    }

    /**
     * Returns null until initField has set the id.
     */
    public String getFieldId() {
        return mId;
    }

    public ProfileFieldType getFieldType() {
        return mFieldType;
    }

    public ProfileFieldState getFieldState() {
        return mFieldState;
    }

    public abstract void initFieldWithData(String data);

    public abstract void setFieldClickable(String sectionId);
}
