/*
 * Holds the fixed settings of one form field, built once when its row is created. The answer
 * holder keeps this object and reads its type, required flag, title and id to check and format the
 * answer.
 */
package com.obvizo.v2.core.forms.models;

import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

/**
 * The settings of one form field of a section: its id, type, texts and whether an answer is required.
 */
public class GBFieldObjectSettings {

    private final String mSectionId;
    private final String mFieldId;
    private final FormsFieldType mFieldType;
    private final String mDisplayTitle;
    private final String mInstructions;
    private final String mPlaceholder;
    private final boolean mRequired;

    public GBFieldObjectSettings(String sectionId, String fieldId, FormsFieldType fieldType, String displayTitle,
                                 String instructions, String placeholder, boolean required) {
        mSectionId = sectionId;
        mFieldId = fieldId;
        // Nulls become UNKNOWN or an empty string, so the type and the three texts are never null;
        // the section and field ids are kept as given.
        mFieldType = fieldType != null ? fieldType : FormsFieldType.UNKNOWN;
        mDisplayTitle = displayTitle != null ? displayTitle : "";
        mInstructions = instructions != null ? instructions : "";
        mPlaceholder = placeholder != null ? placeholder : "";
        mRequired = required;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getFieldId() {
        return mFieldId;
    }

    public FormsFieldType getFieldType() {
        return mFieldType;
    }

    public String getDisplayTitle() {
        return mDisplayTitle;
    }

    public String getInstructions() {
        return mInstructions;
    }

    public String getPlaceholder() {
        return mPlaceholder;
    }

    public boolean isRequired() {
        return mRequired;
    }
}
