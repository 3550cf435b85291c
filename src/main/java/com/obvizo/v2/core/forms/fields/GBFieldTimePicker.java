package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.data.Settings;

/**
 * Read-only field that displays a picked time. The picking itself is driven from outside through
 * getPickerDisplay().
 */
public class GBFieldTimePicker extends GBFieldCommon {

    /**
     * View identifier corresponding to the given layout, used below to inflate the layout
     */
    private static final int ID = R.layout.form_field_time_picker;

    /**
     * TextField providing the visual representation of the field to the user, as well as error text
     */
    private GBTextFieldV2 mPickerDisplay;

    /**
     * Provides programmatic creation of the View by inflating the field layout
     * @param context Basic container for a resource and classes
     */
    public GBFieldTimePicker(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    /**
     * Inflates the field layout
     * @param context Basic container for a resource and classes
     * @param attrs A collection of attributes used to configure the View in a layout.
     */
    public GBFieldTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    /**
     * Make a call to the super constructor, passing in the given arguments; inflate the layout as well.
     * @param context Basic container for a resource and classes
     * @param attrs A collection of attributes used to configure the View in a layout.
     * @param defStyle Class constant for any custom styles
     */
    public GBFieldTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    @Override
    public void initField(final GBFieldObjectSettings fieldObjectSettings, FormUIParameters uiParams) {
        super.initField(fieldObjectSettings, uiParams);

        // Reuses the section's date picker style. The settings object returned is mutated in place
        // to use a clock icon in the normal, focus and complete states.
        GBSettingsField styleField = Settings.getGbsettingsSectionsDatePicker(fieldObjectSettings.getSectionId());
        styleField.setIconsKey("", "clock");
        styleField.getFocus().setIconsKey("", "clock");
        styleField.getComplete().setIconsKey("", "clock");
        mPickerDisplay = findViewById(R.id.form_time_picker_field_edittext);

        mPickerDisplay.setGBSettingsField(styleField, mIsRtl);

        mPickerDisplay.setTitle(fieldObjectSettings.getDisplayTitle());
        mPickerDisplay.setHelperText(fieldObjectSettings.getInstructions());
        mPickerDisplay.setHint(fieldObjectSettings.getPlaceholder());
        // Focus and editing are disabled so the keyboard never opens. initOverlayView comes after,
        // so taps go to the overlay instead.
        mPickerDisplay.setFocusable(false);
        mPickerDisplay.setFocusableInTouchMode(false);
        mPickerDisplay.getViewEditText().setEnabled(false);
        mPickerDisplay.initOverlayView();

        // A required field gets the mandatory validator before build(), so validation includes it.
        if (fieldObjectSettings.isRequired()) {
            mPickerDisplay.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }

        // build() is called last, after the style, texts and validators are all set.
        mPickerDisplay.build();
    }

    /**
     * The only error feedback is the validator message. animateFieldError does nothing and
     * setNormalState has nothing to undo.
     */
    @Override
    public void setErrorState() {
        //Show the validator error
        mPickerDisplay.forceInputValidation();
    }

    @Override
    public void setNormalState() {
        // Nothing to do here at the moment
    }

    @Override
    protected void manageLastField() {
        mPickerDisplay.setSpacingEnabled(!mIsLastField);
    }

    public GBTextFieldV2 getPickerDisplay() {
        return mPickerDisplay;
    }

    @Override
    public void animateFieldError() {
        // Nothing to do here
    }
}
