/*
 * Shows a read-only summary of the form the user has just filled in, styled by the section's
 * settings, and sends it when the confirm button is pressed. onCreate reads the section's
 * right-to-left flag, which onCreateView then uses to align each label and value pair built from
 * the current form data held by FormFieldsDataManager. A click on the confirm button starts a
 * FormSendAsyncTask with the form's field map and JSON string. The task reports back through
 * onSendFormFinished: on success it posts to the form-sent LiveData and finishes the activity, and
 * on failure it re-enables the button. Either way, a toast shows the outcome.
 */
package com.obvizo.v2.core.forms.preview.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.GBFormFieldPreviewData;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.data.Settings;

public class FormsPreviewClassicFragment extends SimpleNavbarFragment implements FormSendAsyncTask.OnSendFormListener {

	/**
	 * Layout inflated into the content view that the navbar superclass provides.
	 */
	private static final int ID = R.layout.forms_preview;

	private FrameLayout mMainContainer;
	private LinearLayout mContentContainer;
	private GBButtonIcon mConfirmButton;
    /**
     * Root view cached after the first onCreateView call and returned as is on later calls.
     */
    private ViewGroup containerView;

	/**
	 * Read once in onCreate, before any view exists, so every field row built later uses the same
	 * alignment.
	 */
	private boolean mIsRtl;

    public static FormsPreviewClassicFragment newInstance(String sectionId) {
        FormsPreviewClassicFragment fragment = new FormsPreviewClassicFragment(); 
        // Arguments hold only the section id; the second value is passed as -1.
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The tree is built only on the first call, so later calls do not add the field rows or
		// the insets observer again.
		if(containerView == null) {
			containerView = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
			final View view = inflater.inflate(ID, getContentView(), true);
			showBackButton(true);
			showMenuButton(false);

			final int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			final int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
			final int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
			final int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
			final int borderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
			// Each border strip is coloured only when its matching margin is non-zero; with a zero
			// margin the strip is left untouched.
			if(marginTop != 0){
				View topView = containerView.findViewById(R.id.cell_border_top);
				topView.setBackgroundColor(borderColor);
			}
			if(marginLeft != 0){
				View leftView = containerView.findViewById(R.id.cell_border_left);
				leftView.setBackgroundColor(borderColor);
			}

			if(marginRight != 0){
				View rightView = containerView.findViewById(R.id.cell_border_right);
				rightView.setBackgroundColor(borderColor);
			}

			if(marginBottom != 0){
				View bottomView = containerView.findViewById(R.id.cell_border_bottom);
				bottomView.setBackgroundColor(borderColor);
			}

			int navbarOffset = NavbarUtils.getNavbarHeight(mSectionId);

			mMainContainer = (FrameLayout)view.findViewById(R.id.form_preview_main_container);
			// The navbar height is added to the top padding so the content starts below the
			// navbar, e.g. a top margin of 10 and a navbar of 56 give 66.
			mMainContainer.setPadding(marginLeft, marginTop + navbarOffset, marginRight, marginBottom);
			// The main area applies the section's list opacity to the colour, while the confirm
			// area below uses the same colour without it.
			mMainContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId)));

			View confirmContainer = view.findViewById(R.id.form_preview_confirm_container);
			confirmContainer.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));

			// The bottom padding is reapplied each time the insets change, e.g. a 48 px bottom
			// inset plus the forms_padding dimension, so the button stays above the system bars
			// and cutouts.
			GBApplication.getSystemAndCutoutInsetsLiveData().observe(getViewLifecycleOwner(), insets -> {
				int offset = insets.getBottom() + getResources().getDimensionPixelOffset(R.dimen.forms_padding);
				UiUtilsExtKt.setPaddingBottom(confirmContainer, offset);
			});

			mContentContainer = (LinearLayout)view.findViewById(R.id.form_preview_container);

			final GBTextView confirmGBTextView = (GBTextView)view.findViewById(R.id.form_preview_confirm_label);
			confirmGBTextView.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId));
			confirmGBTextView.setText(Settings.getGbsettingsSectionsConfirmationmessage(mSectionId));

			mConfirmButton = (GBButtonIcon)view.findViewById(R.id.form_preview_confirm_button);
			GBButtonGlobalStyleHelper.startHelperButton(mConfirmButton).styleButtonWithLevel(1, Settings.getGbsettingsSectionsPreviewConfirmationbutton(mSectionId));
			mConfirmButton.setText(Settings.getGbsettingsSectionsConfirmationbuttontext(mSectionId));
			mConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Disabled before the send so that another tap cannot start a second task; it
					// is enabled again only in the failure branch of onSendFormFinished.
					mConfirmButton.setEnabled(false);
					FormFieldsDataManager dataManager = FormFieldsDataManager.INSTANCE;
					FormSendAsyncTask formEndTask = new FormSendAsyncTask(getActivity(), mSectionId, dataManager.getMCurrentFormData().getFieldsMap(), FormsPreviewClassicFragment.this);
					formEndTask.execute(new String[] { dataManager.getMCurrentFormData().getJsonDataString()});
				}
			});

			GBSettingsFont fieldsLabelFont = Settings.getGbsettingsSectionsFieldtextfont(mSectionId);
			GBSettingsFont fieldsContentFont = Settings.getGbsettingsSectionsTextfont(mSectionId);

			//Display fields content
			FormFieldsDataManager fieldsDataManager = FormFieldsDataManager.INSTANCE;
			// With no field content, no rows are added and only the confirmation label and button
			// show.
			if ((fieldsDataManager.getMCurrentFormData().getFieldsContent() != null) && (!fieldsDataManager.getMCurrentFormData().getFieldsContent().isEmpty())) {
				for (GBFormFieldPreviewData fieldContent : fieldsDataManager.getMCurrentFormData().getFieldsContent()) {

					// Entries that fail isValidData are skipped, so they get no row at all.
					if(fieldContent.isValidData()) {

						LinearLayout fieldContainer = new LinearLayout(view.getContext());
						LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						// The bottom margin sets the gap between one label and value pair and the
						// next.
						params.bottomMargin = (int)getResources().getDimension(R.dimen.forms_preview_confirm_margin_top);
						fieldContainer.setLayoutParams(params);
						fieldContainer.setOrientation(LinearLayout.VERTICAL);

						GBTextView fieldLabel = new GBTextView(view.getContext());
						fieldLabel.setGBSettingsFont(fieldsLabelFont);
						fieldLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						// Under right-to-left settings both texts align to END, otherwise to
						// START.
						fieldLabel.setGravity(mIsRtl ? Gravity.END : Gravity.START);
						fieldLabel.setText(fieldContent.getLabel());

						GBTextView fieldContentGBTextView = new GBTextView(view.getContext());
						fieldContentGBTextView.setGBSettingsFont(fieldsContentFont);
						fieldContentGBTextView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
						fieldContentGBTextView.setGravity(mIsRtl ? Gravity.END : Gravity.START);
						fieldContentGBTextView.setText(fieldContent.getContent());

						fieldContainer.addView(fieldLabel);
						fieldContainer.addView(fieldContentGBTextView);

						mContentContainer.addView(fieldContainer);

					}
				}
			}
			view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		}
        return containerView;
    }

	@Override
	public void onSendFormFinished(boolean sentWithSuccess, String errorMessage) {
		String message = null;
		if(sentWithSuccess){
			message = Settings.getGbsettingsSectionsEndingmessage(mSectionId);
			// The sent flag is posted before the activity finishes, so observers of the LiveData
			// still receive it.
			FormFieldsDataManager.INSTANCE.getMFormSentLiveData().postValue(sentWithSuccess);
			getActivity().finish();
		}else{
			mConfirmButton.setEnabled(true);
			// Only this exact server text maps to the localized too-many-answers message; any
			// other error shows the section's generic error message.
			if(errorMessage.equals("You have already answered several times")){
				message = Languages.getFormUserMaxAnswers();
			}else{
				message = Settings.getGbsettingsSectionsErrormessage(mSectionId);
			}
		}

		// The application context is used so the toast can still show after the activity has
		// finished on success.
		Toast.makeText(GBApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
	}

}
