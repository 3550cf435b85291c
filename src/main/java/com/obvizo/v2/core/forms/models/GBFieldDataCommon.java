package com.obvizo.v2.core.forms.models;

import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;

import org.json.JSONObject;

/**
 * The answer of one form field. getFieldData gives it as one JSON member, "title":"answer" (the field
 * id when the field has no title), which the form joins into its body.
 */
public class GBFieldDataCommon {

    private final GBFieldObjectSettings mFieldObjectSettings;
    private String mFieldValue = "";
    private boolean mErrorState;

    public GBFieldDataCommon(GBFieldObjectSettings fieldObjectSettings) {
        mFieldObjectSettings = fieldObjectSettings;
    }

    public GBFieldObjectSettings getFieldObjectSettings() {
        return mFieldObjectSettings;
    }

    public String getFieldValue() {
        return mFieldValue;
    }

    public void setFieldValue(String fieldValue) {
        mFieldValue = fieldValue != null ? fieldValue : "";
    }

    public boolean isErrorState() {
        return mErrorState;
    }

    public void setErrorState(boolean errorState) {
        mErrorState = errorState;
    }

    /** Forgets the answer and the error flag. */
    public void cleanData() {
        mFieldValue = "";
        mErrorState = false;
    }

    protected boolean hasAnswer() {
        return !mFieldValue.trim().isEmpty();
    }

    /**
     * A required field needs an answer; a mail or website answer must also have a valid format.
     */
    public boolean isFieldReadyToBeSent() {
        if (!hasAnswer()) {
            return !mFieldObjectSettings.isRequired();
        }
        switch (mFieldObjectSettings.getFieldType()) {
            case MAIL:
                return new GBEmailInputValidator().isInputValid(mFieldValue.trim());
            case WEBSITE:
                return new GBWebsiteInputValidator().isInputValid(mFieldValue.trim());
            default:
                return true;
        }
    }

    public String getFieldData() {
        String title = mFieldObjectSettings.getDisplayTitle();
        return JSONObject.quote(title.isEmpty() ? mFieldObjectSettings.getFieldId() : title) + ":"
                + JSONObject.quote(mFieldValue);
    }
}
