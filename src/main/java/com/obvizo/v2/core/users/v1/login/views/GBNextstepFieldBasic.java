/*
 * Builds one text input of a sign-up follow-up form, configured by field type (name, mail, phone,
 * number, paragraph, link and others) from settings. initField creates a GBTextField, applies type
 * styling, the title, validators and input type, in that order. The parent's validation calls
 * isFieldFilled and isRegexOK, and animateFieldError shows the failure. getFieldDataAsSimpleString
 * exports the text and initFieldWithData loads it back.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBNextstepFieldBasic extends GBProfileFieldCommon {

    /**
     * User input editText border color
     */
    private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");

    /**
     * Created in initField, so every other method assumes initField has already run.
     */
    protected GBTextField mInfoEditText;

    public GBNextstepFieldBasic(Context context) {
        super(context);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initField(String key, int index, boolean isLastField, GBProfileFieldBaseUIParemeters desiredFieldUI) {
        // The isLastField argument is not forwarded; false is always passed up.
        super.initField(key, index, false, desiredFieldUI);


        mInfoEditText = new GBTextField(getContext());
        // The text field is added before its layout params are read, because the params come from
        // this container and the MarginLayoutParams cast below relies on them.
        addView(mInfoEditText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPadding(0, 0, 0, 0);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mInfoEditText.getLayoutParams();
        params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.login_margin);
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.login_margin);
        // Both side margins use login_margin, so the input lines up with the other login form
        // elements.
        mInfoEditText.setLayoutParams(params, true);

        setFieldSettings(desiredFieldUI.mFieldisRtl);

        String fieldTitle = Settings.getGbsettingsSectionsFieldsName(key, index);
        if (!Utils.isStringValid(fieldTitle)) {
            // A blank configured name falls back to the type's built-in label, which is empty for
            // types getSpecificName doesn't handle.
            fieldTitle = getSpecificName();
        }

        if (Settings.getGbsettingsSectionsFieldsRequired(key, index)) {
            // Required fields get an asterisk, so a field titled "Website" becomes "Website*", and
            // a mandatory-input validator is added.
            fieldTitle += "*";
            mInfoEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());

            // The website validator is added only for required external-link fields; optional
            // links are checked only through isRegexOK.
            if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK) {
                mInfoEditText.getInputValidators().add(new GBWebsiteInputValidator());
            }
        }
        mInfoEditText.setTitle(fieldTitle);

        setEditTextInput();

        mInfoEditText.setSpacingEnabled(!mIsLast);
    }

    private void setFieldSettings(boolean isRTL) {
        // Stays null for types with no case here, such as DESCRIPTION, and then no settings
        // styling is applied.
        GBSettingsField settingsField = null;
        switch (mFieldType) {
            case NAME:
                settingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case MAIL:
                settingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case PHONE:
                settingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case TEXT:
                settingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case NUMBER:
                settingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case PARAGRAPH:
                settingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            case DATE:
                // Date fields take the date-picker settings and force the calendar icon on the
                // base, focus and complete states so the icon doesn't change as the state moves.
                settingsField = Settings.getGbsettingsLoginSignUpDatePicker();
                settingsField.setIconsKey("", "calendar");
                settingsField.getFocus().setIconsKey("", "calendar");
                settingsField.getComplete().setIconsKey("", "calendar");
                break;
            case LOCATION:
            case EXTERNAL_LINK:
                settingsField = Settings.getGbsettingsLoginSignUpNameField();
                break;
            default:
                break;
        }

        if (settingsField != null) {
            mInfoEditText.setGBSettingsField(settingsField, isRTL);
        }
    }

    /**
     * Types without an explicit input type (TEXT, LOCATION, EXTERNAL_LINK) keep the text field's
     * default input type; types with no case keep all defaults.
     */
    private void setEditTextInput() {
        switch (mFieldType) {
            case NAME:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;

            case MAIL:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;

            case PHONE:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;

            case TEXT:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;

            case NUMBER:
                mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;

            case LOCATION:
            case EXTERNAL_LINK:
                mInfoEditText.setMaxLines(1);
                mInfoEditText.setSingleLine(true);
                break;

            case PARAGRAPH:
                mInfoEditText.setSingleLine(false);
                // IME_FLAG_NO_ENTER_ACTION makes the Enter key insert a newline instead of
                // triggering an editor action, which a multi-line paragraph needs.
                mInfoEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                mInfoEditText.setMinLines(2);
                break;
        }
    }

    @Override
    protected boolean isRegexOK() {
        String toSend = mInfoEditText.getText().toString();
        // Types with no case, including NAME and TEXT, fall through to the final true and are
        // never rejected here.
        switch (mFieldType) {
            case PHONE:
                // Accepts only digits and the characters , . space - ( ) + * #, so "+1 (555)
                // 010-9999" passes and "12a" fails; an empty string fails because at least one
                // character is required.
                return Utils.isRegexValid(toSend, "^[0-9,. \\-()+*#]+$");

            case MAIL:
                return Utils.isRegexValid(toSend, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");

            case NUMBER:
                // Convert a potential comma to a point.
                toSend = toSend.replace(",", ".");
                try {
                    Float.parseFloat(toSend);
                    return true;
                } catch (Exception e) {
                    return false;
                }

            case EXTERNAL_LINK:
                return Utils.isStringNonNull(toSend) && Utils.isRegexValid(toSend,
                        "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*[^\\. ,'\">\\]\\)\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*");
        }
        return true;
    }

    @Override
    protected boolean isFieldFilled() {
        // Trimming means input made only of spaces counts as not filled.
        return Utils.isStringValid(mInfoEditText.getText().toString().trim());
    }

    @Override
    public void animateFieldError() {
        // Feedback plays only when the field isn't already in error, so repeated failed submits
        // don't repeat it; validation is still forced each time to refresh the error display.
        if (!mInfoEditText.isError()) {
            ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mInfoEditText);
        }
        mInfoEditText.forceInputValidation();
    }

    @Override
    public String getFieldDataAsSimpleString() {
        String data;

        switch (mFieldType) {
            case NUMBER:
                // Commas become points, as in isRegexOK, so "3,5" is exported as "3.5".
                data = mInfoEditText.getText().toString().replace(",", ".");
                break;

            default:
                data = mInfoEditText.getText().toString();
                break;
        }
        return data;
    }

    @Override
    public void initFieldWithData(String data, boolean isRtl) {
        // The RTL flag is not used; the raw value is shown as is.
        mInfoEditText.setText(data);
    }

    /**
     * Returns an empty string for every type except NAME, LOCATION and DESCRIPTION.
     */
    public String getSpecificName() {
        String specificName = "";
        switch (mFieldType) {
            case NAME:
                specificName = Languages.getName();
                break;
            case LOCATION:
                specificName = Languages.getLocation();
                break;
            case DESCRIPTION:
                specificName = Languages.getEventDescriptionTitle();
                break;
        }
        return specificName;
    }
}
