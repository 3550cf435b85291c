/*
 * Dropdown form field that wraps a GBDropdown. initField runs the base setup, then styles the
 * dropdown from its section's settings, passing whether the title is blank. It sets the title,
 * helper text and hint, and adds a mandatory validator when the field is required. The selection
 * listener and getDropdown act on the same dropdown, so initField must run before them.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.data.Settings;

public class GBFieldDropdown extends GBFieldCommon
{
	private static final int ID = R.layout.form_field_dropdown;
	private GBDropdown mDropdown;

	public GBFieldDropdown(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public GBFieldDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public GBFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	@Override
	public void initField(GBFieldObjectSettings fieldParameters, FormUIParameters uiParameters) {
		super.initField(fieldParameters, uiParameters);

		mDropdown = (GBDropdown) findViewById(R.id.form_field_dropdown);

		// The dropdown style is chosen by the field's section id.
		GBSettingsField gbsettingsField = Settings.getGbsettingsSectionsDropdown(fieldParameters.getSectionId());

		String title = fieldParameters.getDisplayTitle();
		// The third argument is true when the display title is blank.
		mDropdown.setGBSettingsField(gbsettingsField, mIsRtl, title.isEmpty());
		mDropdown.setTitle(title);
		mDropdown.setHelperText(fieldParameters.getInstructions());
		mDropdown.setHint(fieldParameters.getPlaceholder());

		/* 
		 * Add validators
		 */
		if(fieldParameters.isRequired())
			mDropdown.getInputValidators().add(new GBMandatoryFieldInputValidator());
	}

    /**
     * Set the selection list listener.
     */
    public void setOnDropdownChoiceListener(GBUIDropdown.OnItemSelectionListener listener) {
        // The dropdown is found in initField, so this must be called after it. A later call
        // replaces the listener given earlier.
        mDropdown.setOnItemSelectionListener(listener);
    }

    @Override
	public void animateFieldError() {}

    @Override
	public void setErrorState() {
    	// An error is shown by forcing the dropdown to run its validators now, which includes the
    	// mandatory check added in initField.
    	mDropdown.forceInputValidation();
    }

    @Override
	public void setNormalState() {}

    @Override
	protected void manageLastField() {
    	// The last field of the form drops its trailing spacing.
    	mDropdown.setSpacingEnabled(!mIsLastField);
    }

	public GBDropdown getDropdown()
	{
		// Null until initField has run.
		return mDropdown;
	}
}
