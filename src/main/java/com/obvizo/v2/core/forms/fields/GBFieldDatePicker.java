/*
 * Date form field shown as a text field that cannot be typed into, styled with a calendar icon.
 * initField runs the base setup, then styles the field from its section settings, disables focus
 * and editing, sets up an overlay view and adds a mandatory validator when the field is required.
 * build is called after all of this. getDateField exposes the text field to callers.
 */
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
 * The date picker field case
 */
public class GBFieldDatePicker extends GBFieldCommon {
	private static final int ID = R.layout.form_field_date_picker;

	private GBTextFieldV2 mDateField;

	public GBFieldDatePicker(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public GBFieldDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public GBFieldDatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	@Override
	public void initField(GBFieldObjectSettings fieldParameters, FormUIParameters uiParameters) {
		super.initField(fieldParameters, uiParameters);
		mDateField = (GBTextFieldV2) findViewById(R.id.form_date_field);

		/*
		 * Field customization
         */
		GBSettingsField gbFieldSettings = Settings.getGbsettingsSectionsDatePicker(fieldParameters.getSectionId());
		// The same calendar icon key is set on the base, focus and complete state settings, so the
		// icon stays the same whatever state the field is in.
		gbFieldSettings.setIconsKey("", "calendar");
		gbFieldSettings.getFocus().setIconsKey("", "calendar");
		gbFieldSettings.getComplete().setIconsKey("", "calendar");

		mDateField.setGBSettingsField(gbFieldSettings, mIsRtl);
		mDateField.setTitle(fieldParameters.getDisplayTitle());
		mDateField.setHelperText(fieldParameters.getInstructions());
		mDateField.setHint(fieldParameters.getPlaceholder());
		// Both focus modes are turned off and the inner edit text is disabled, so the keyboard
		// cannot change the value; initOverlayView runs after these settings.
		mDateField.setFocusable(false);
		mDateField.setFocusableInTouchMode(false);
		mDateField.getViewEditText().setEnabled(false);
		mDateField.initOverlayView();

		/* 
		 * Add validators
		 */
		if(fieldParameters.isRequired())
			mDateField.getInputValidators().add(new GBMandatoryFieldInputValidator());

		// build runs last, after the styling, texts and validators are in place.
		mDateField.build();
	}


	@Override
	public void animateFieldError() {}

	@Override
	public void setErrorState() {
		// An error is shown by forcing the text field to run its validators now.
		mDateField.forceInputValidation();
	}

	@Override
	public void setNormalState() {}

	@Override
	protected void manageLastField() {
		// The last field of the form drops its trailing spacing.
		mDateField.setSpacingEnabled(!mIsLastField);
	}

	public GBTextFieldV2 getDateField()
	{
		// Null until initField has run.
		return mDateField;
	}
}
