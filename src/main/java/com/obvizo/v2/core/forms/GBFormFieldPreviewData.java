package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One row of the form preview, read from a field's data wrapped as a JSON object ({"title":"answer"}):
 * the label is the member's name and the content its value.
 */
public class GBFormFieldPreviewData {

    private static final String TAG = GBFormFieldPreviewData.class.getSimpleName();

    private final String mSectionId;
    private final FormsFieldType mFieldType;
    private String mLabel = "";
    private String mContent = "";

    public GBFormFieldPreviewData(String sectionId, FormsFieldType fieldType, String jsonData) {
        mSectionId = sectionId;
        mFieldType = fieldType;
        try {
            JSONObject json = new JSONObject(jsonData);
            Iterator<String> keys = json.keys();
            if (keys.hasNext()) {
                mLabel = keys.next();
                mContent = json.optString(mLabel);
            }
        } catch (JSONException e) {
            GBLog.w(TAG, "Unreadable field data in section " + mSectionId + ": " + jsonData);
        }
    }

    public String getLabel() {
        return mLabel;
    }

    public String getContent() {
        return mContent;
    }

    /** Section breaks, unknown fields and unanswered ones have nothing to show. */
    public boolean isValidData() {
        return mFieldType != FormsFieldType.UNKNOWN && mFieldType != FormsFieldType.SECTIONBREAK && !mContent.isEmpty();
    }
}
