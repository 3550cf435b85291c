/*
 * Shows one profile field whose value is one of a fixed list of choices read from Settings, either
 * as an editable GBDropdown or as read-only title and value text. initField must run first: it
 * inflates the layout for the mode, fills mChoices and finds the views the other methods read. The
 * stored value is the choice's position as a decimal string. getFieldDataAsSimpleString builds it
 * from the selection, and initFieldWithData turns it back into a selection or into displayed text.
 * For optional fields in edit mode mChoices starts with a blank entry, so list positions there are
 * one higher than stored indexes.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class GBProfileFieldDropdown extends GBProfileFieldCommon {

	private static final int ID = R.layout.profile_field_dropdown;
	private static final int ID_EDITMODE = R.layout.profile_field_dropdown_editmode;

	/**
	 * Choice labels in display order; position 0 holds a blank entry only when the field is
	 * optional and in edit mode.
	 */
	private ArrayList<String> mChoices;
	private GBDropdown mDropdown;
	private GBTextView mEndtitle, mInfoTextView;

	public GBProfileFieldDropdown(Context context) {
        super(context);
    }

    public GBProfileFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initField(String sectionId, int fieldIndex, boolean isEditMode, GBProfileFieldBaseUIParemeters uiParemeters) {
    	super.initField(sectionId, fieldIndex, isEditMode, uiParemeters);

    	mSectionId = sectionId;

    	int resId = isEditMode ? ID_EDITMODE : ID;
    	LayoutInflater.from(getContext()).inflate(resId, this, true);

    	mEndtitle = (GBTextView) this.findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (GBTextView) this.findViewById(R.id.profile_field_infos_title);

		String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldIndex);
		boolean required = Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldIndex);

		// Optional fields get an empty first entry so the selection can be cleared
		mChoices = new ArrayList<String>();
		if (isEditMode && !required)
			mChoices.add("");
		if (choices.length > 0)
			mChoices.addAll(Arrays.asList(choices));

		if (isEditMode) {
			this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			String fieldname = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex);
			mDropdown = (GBDropdown) this.findViewById(R.id.profile_field_dropdown);

			GBSettingsField gbSettingsField = Settings.getGbsettingsSectionsEditDropdown(sectionId);
			mDropdown.setGBSettingsField(gbSettingsField, uiParemeters.mFieldisRtl);

			if(mIsRequired)
				mDropdown.getInputValidators().add(new GBMandatoryFieldInputValidator());

			mDropdown.setTitle(mIsRequired ? fieldname + " *" : fieldname);
			mDropdown.setDropdownItemList(mChoices);
			// When mIsLast is set, the trailing spacing is turned off.
			mDropdown.setSpacingEnabled(!mIsLast);
		} else {
			mEndtitle.setGBSettingsFont(mFieldEntitledFont);
			mEndtitle.setText(Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIndex));
			mInfoTextView.setGBSettingsFont(mFieldInfosFont);
			// The separator colour comes from the profile section's settings, not from sectionId.
			findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
			
			setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
		}

    }

	@Override
	protected boolean isFieldFilled() {
		return Utils.isStringValid(mDropdown.getSelectedItem());
	}

	@Override
	protected boolean isRegexOK() {
		return true;
	}

	@Override
	public void animateFieldError()	{
		// Feedback plays only when the dropdown is not already in error, so repeated failed checks
		// do not repeat it, but validation is still forced on every call so the error shows.
		if (!mDropdown.isError()) {
			ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mDropdown);
		}
		mDropdown.forceInputValidation();
	}

	@Override
	public String getFieldDataAsSimpleString()	{
		String data = "";
		// Example for an optional field with choices Red and Blue: mChoices is blank, Red, Blue,
		// and selecting Blue gives indexOf 2, minus 1, so "1". A required field with the same
		// choices gives "1" directly. With no valid selection the result is an empty string.
		if(!mIsRequired && Utils.isStringValid(mDropdown.getSelectedItem()) && (mChoices.size() > 1)) 
			data = formatToJson(String.valueOf(mChoices.indexOf(mDropdown.getSelectedItem()) - 1));

		else if(mIsRequired && Utils.isStringValid(mDropdown.getSelectedItem()) && (mChoices.size() > 0)) 
			data = formatToJson(String.valueOf(mChoices.indexOf(mDropdown.getSelectedItem())));
		return data;
	}

	@Override
	public void initFieldWithData(String data, boolean edit) {

		// For optional fields the index is raised by 1 to step over the blank entry, so "0"
		// selects the first real choice. Unparsable data leaves i at -1 and keeps the current
		// selection.
		if (edit && mDropdown != null) {
			int i = -1;
			try {
				i = Integer.valueOf(data);
				if (!mIsRequired)
					i++;
			} catch (Exception e) {
			}
			if (i > -1 && i < mChoices.size()) {
				mDropdown.setSelectedItem(mChoices.get(i));
			}

		} else if (mInfoTextView != null) {
			// Display-mode mChoices has no blank entry, so the stored index is used as is.
			// Unparsable or out-of-range data clears the text.
			int i = -1;
			try {
				i = Integer.valueOf(data);
			} catch (Exception e) {
			}

			if (i > -1 && i < mChoices.size())
				mInfoTextView.setText(mChoices.get(i));
			else
				mInfoTextView.setText("");
		}

	}

	private void setupLayoutDirection(boolean isRTL) {
		mInfoTextView.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
		mEndtitle.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
	}

	private String formatToJson(String s) {
		return s;
	}

}
