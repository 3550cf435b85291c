/*
 * Displays one read-only profile field as a title above its value text. initField inflates the
 * layout and takes the title from the profile section's field name, falling back to a localized
 * label for some field types. initFieldWithData then fills in the value and turns a stored
 * dropdown index into its choice label. setFieldClickable reads the shown text, so it must run
 * after the value is set; it then attaches a dial, mail or link action.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon {
    private static final String TAG = GBPublicProfileFieldBasic.class.getSimpleName();

    private static final int ID = R.layout.profile_field_basic;
	private GBTextView mEndtitle;
	protected GBTextView mInfoTextView;
    
    public GBPublicProfileFieldBasic(Context context) {
        super(context);
    }

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void initField(String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters uiParemeters) {
		super.initField(sectionId, fieldIndex,uiParemeters);
		
		LayoutInflater.from(getContext()).inflate(ID, this, true);

        mEndtitle = (GBTextView) this.findViewById(R.id.profile_field_endtitle);
		mInfoTextView = (GBTextView) this.findViewById(R.id.profile_field_infos_title);
		mEndtitle.setGBSettingsFont(mFieldEntitledFont);
		
		String fieldName = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), fieldIndex);
		// When Utils.isStringValid rejects the configured name, getSpecificName supplies one; it
		// only knows NAME, DESCRIPTION and LOCATION and leaves the title empty for other types.
		if(!Utils.isStringValid(fieldName)){
			fieldName = getSpecificName();			
		}
		mEndtitle.setText(fieldName);
		mInfoTextView.setGBSettingsFont(mFieldInfosFont);
		this.setGravity(RelativeLayout.CENTER_VERTICAL);
		findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
		// Direction is read for sectionId, while the name and separator colour come from the
		// profile section.
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
	}

	@Override
	public void initFieldWithData(String data) {
		// Calls made before initField has inflated the layout are ignored.
		if (mInfoTextView != null) {
			// Dropdown values are stored as the index of the chosen entry
			if(mFieldType != ProfileFieldType.DROPDOWN)
				mInfoTextView.setText(data);
			else
			{
				int i = 0;
				try
				{
					// If parsing fails, i stays 0 and the first choice is shown. An index below 0
					// (no choice) or at or past the end leaves the old text unchanged.
					i = Integer.parseInt(data);
					// Choices are looked up by mIndex, so initField must already have run; for
					// example, data "2" with three choices shows the third choice.
					if (i < 0 || i>= Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex).length)
					{
						return;
					}
				}
				catch (Exception e){GBLog.e(TAG, e.toString());}
				String newData = Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex)[i];
				mInfoTextView.setText(newData);
			}
		}
	}

	public String getSpecificName() {
		String s = "";
		switch (mFieldType) {
		case NAME:
			s = Languages.getName();
			break;
		case DESCRIPTION:
			s = Languages.getEventDescriptionTitle();
			break;
		case LOCATION:
			s = Languages.getLocation();
			break;
		default:
			break;
		}
		return s;
	}

	@Override
	public void setFieldClickable(final String sectionId) {
		// Phone is tested before email, and both put the listener on the whole row. An external
		// link reacts only to taps on the value text. Text that matches none of these gets no
		// listener.
		if (Utils.isPhone(mInfoTextView.getText().toString())) {
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					IntentUtils.dialNumber(getContext(), mInfoTextView.getText().toString());
				}
			});
		}
		else if (Utils.isEmail(mInfoTextView.getText().toString())) {
			this.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					IntentUtils.sendMail(getContext(), "", "", mInfoTextView.getText().toString());
				}
			});
		} else if (mFieldType == ProfileFieldType.EXTERNAL_LINK) {
			mInfoTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);


				}
			});
		}
	}
	
	private void setupLayoutDirection(boolean isRTL){
        // Align the text to the parent's end or start edge
        RelativeLayout.LayoutParams layoutParams = ((LayoutParams) mInfoTextView.getLayoutParams());
		// The rule is added to the existing layout params of the value text, while the title is
		// aligned by gravity instead.
		layoutParams.addRule(isRTL ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
		mInfoTextView.setLayoutParams(layoutParams);
		mEndtitle.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);
	}
}
