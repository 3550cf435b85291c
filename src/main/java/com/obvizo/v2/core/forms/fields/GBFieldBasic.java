/*
 * A single text-entry form field whose keyboard type, line mode and validators depend on the
 * configured field type. initField runs the base setup first so mIsRtl is set. It then fetches the
 * section's style, sets the title, helper text, hint, validators and input type on a
 * GBTextFieldV2, and calls build last, so all configuration comes before that call. Error display
 * goes through the text field's forced validation. The text and TextWatcher methods act on the
 * same text field and need initField to have run.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

public class GBFieldBasic extends GBFieldCommon
{
	private static final int ID = R.layout.form_field_singleline;
	private GBTextFieldV2 mBasicEditText;

	public GBFieldBasic(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public GBFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, this, true);
	}

	public GBFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, this, true);
	}


	@Override
	public void initField(GBFieldObjectSettings fieldParameters, FormUIParameters uiParameters) {
		super.initField(fieldParameters, uiParameters);

		// The style settings are chosen by the field's section id.
		GBSettingsField gbfield = Settings.getGbsettingsSectionsField(fieldParameters.getSectionId());

		mBasicEditText = (GBTextFieldV2) findViewById(R.id.form_field_singleline_edittext);
		
		// The editor action handler comes from Utils, so this field's IME action behaves like the
		// one Utils builds for other form fields.
		mBasicEditText.getViewEditText().setOnEditorActionListener(Utils.buildFormOnEditorAction());

		String title = fieldParameters.getDisplayTitle();
		// The third argument is true when the display title is blank, so the styling can account
		// for a field with no title.
		mBasicEditText.setGBSettingsField(gbfield, mIsRtl, title.isEmpty());
		mBasicEditText.setTitle(title);
		mBasicEditText.setHelperText(fieldParameters.getInstructions());
		mBasicEditText.setHint(fieldParameters.getPlaceholder());

		// Validators and input type are set before build.
		setValidators(fieldParameters);
		setEditTextInput(fieldParameters.getFieldType());
		
		mBasicEditText.build();
	}
    
    @Override
	public void animateFieldError() {}

    @Override
	public void setErrorState() {
    	mBasicEditText.forceInputValidation();
    }

    @Override
	public void setNormalState() {}

    @Override
	protected void manageLastField() {
        // Spacing is turned off only for the last field of the form, through setIsLastField.
        mBasicEditText.setSpacingEnabled(!mIsLastField);
    }
    
	private void setValidators(GBFieldObjectSettings fieldParameters) {
		// The list is cleared first so that running initField again does not stack duplicates,
		// such as two mandatory-field validators.
		if(!mBasicEditText.getInputValidators().isEmpty())
    		mBasicEditText.getInputValidators().clearAll();
    	if(fieldParameters.isRequired())
    		mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());

    	// Only MAIL and WEBSITE get a format validator. The other types are checked only for
    	// presence, and only when the field is required.
    	switch(fieldParameters.getFieldType()) {    		
    	case MAIL:
    		mBasicEditText.getInputValidators().add(new GBEmailInputValidator());
    		break;
    	case WEBSITE:
    		mBasicEditText.getInputValidators().add(new GBWebsiteInputValidator());
    		break;
    	}
	}

    private void setEditTextInput(FormsFieldType type) {
    	switch(type) { 		
    	case MAIL:
    		// For the typed cases the input class and variation choose the soft keyboard, and each
    		// forces a single line.
    		mBasicEditText.getViewEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    		mBasicEditText.setSingleLine(true);
    		break;
    	case WEBSITE:
    		mBasicEditText.getViewEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    		mBasicEditText.setSingleLine(true);
    		break;
    	case NAME:
    		mBasicEditText.getViewEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
    		mBasicEditText.setSingleLine(true);
    		break;
    	case NUMBER:
    		// The decimal and signed flags let the number keyboard enter a decimal point and a
    		// minus sign, so a value like -3.5 can be typed.
    		mBasicEditText.getViewEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    		mBasicEditText.setSingleLine(true);
    		break;
    	case PHONE:
    		mBasicEditText.getViewEditText().setInputType(InputType.TYPE_CLASS_PHONE);
    		mBasicEditText.setSingleLine(true);
    		break;
    	case PARAGRAPH:
			// PARAGRAPH keeps the inflated input type and allows at least three lines.
			// IME_FLAG_NO_ENTER_ACTION keeps the Enter key from being replaced by an action
			// button, so it inserts a line break; setImeOptions replaces any options set before.
			mBasicEditText.getViewEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mBasicEditText.setSingleLine(false);
			mBasicEditText.setMinLines(3);
			break;
    	// SINGLE_LINE only forces one line and keeps the inflated input type. Any type not listed
    	// changes nothing.
    	case SINGLE_LINE:
    		mBasicEditText.setSingleLine(true);
    		break;
    	}
	}
	
    /**
     * Same effect as setText.
     */
    public void bindData(String obj) {
		mBasicEditText.setText(obj);
   }
	
	public void setText(String obj) {
		mBasicEditText.setText(obj);
	}

	public void setTextWatcher(TextWatcher textWatcher) {
		// Clearing first means that afterwards the queue holds only this watcher, so calling the
		// method again replaces the watcher instead of adding a second one.
		clearTextWatcher();
		mBasicEditText.getTextWatcherQueue().add(textWatcher);
	}

	public void clearTextWatcher() {
		mBasicEditText.getTextWatcherQueue().clear();
	}
}
