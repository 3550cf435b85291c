/*
 * Builds a login screen that combines a username-or-email and password form with optional Apple,
 * Facebook and Twitter sign-in buttons, a sign-up link with terms text and a skip button, each
 * shown, hidden and styled from Settings values. onCreateView inflates the layout into the
 * parent's content view and wires every click listener. The password form goes through the
 * parent's doLogin, while the Apple and Twitter logins report back through the social-login
 * callbacks implemented at the end. Twitter login runs in two phases: the click sets
 * mSignUpWithTwitter and starts the Twitter flow, then onResume calls checkSocialConnectionState
 * to finish the API login. hasNextStep decides whether a social login must also collect required
 * profile fields before success is reported.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.LoginHelper;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAppleLoginButton;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBNotEmptyInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.facebooklogin.GBFacebookLoginModuleManager;
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface;

/*
 * The implementation of a view of type : Login 
 */

public class UserLoginSocialFragment extends UserLoginFragment implements GBApiUserManager.GBSocialLoginApiUserListener {
	
	/**
	 * Layout resource inflated into the parent's content view in onCreateView.
	 */
	private static final int ID = R.layout.login_view_social;
	/**
	 * Assigned in onCreateView; the login button's listener reads it at click time, which is after
	 * assignment even though the listener is attached earlier.
	 */
	private GBTextField mEmailOrUsernameField;
	private GBTextField mPasswordField;
	
	/**
	 * Its top padding follows the navbar height or the system inset, and its bottom padding is
	 * reset in onScreenStateChanged.
	 */
	private ScrollView mScrollView;

	// Set when the Twitter login is started, handled when the fragment resumes
	private boolean mSignUpWithTwitter = false;

	/**
	 * Read from Settings in onCreateView; when it is not a valid string, hasNextStep returns false
	 * and social logins need no extra profile step.
	 */
	private String mProfileSectionId;
	
    /**
     * To create the UserLoginSocialFragment
     * @param isFragmentNavbarShown whether the fragment shows its own navbar
     */
    public static UserLoginSocialFragment newInstance(String id, GBUserApiLoginListener callback, boolean isFragmentNavbarShown) {
    	UserLoginSocialFragment userLogin = new UserLoginSocialFragment();
		
    	Bundle args = userLogin.createBundle(id, -1);
    	// The flag is stored in the arguments under the key that recoverBundle reads, but the
    	// login callback is kept only in this instance's field.
    	args.putBoolean("showFragmentNavbar", isFragmentNavbarShown);
    	userLogin.setArguments(args);
    	userLogin.mShowFragmentNavbar = isFragmentNavbarShown;
        userLogin.mGBUserApiLoginListener = callback;
		return userLogin;
	}

	@Override
	protected void recoverBundle(Bundle savedInstanceState) {
		super.recoverBundle(savedInstanceState);
		// Null on first creation, in which case the value set by newInstance stays; a missing key
		// restores false.
		if (savedInstanceState != null) {
			mShowFragmentNavbar = savedInstanceState.getBoolean("showFragmentNavbar", false);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		// Attached directly to the parent's content container, so the views of this layout are
		// looked up right after.
		inflater.inflate(ID, getContentView(), true);
		final boolean rtl = Settings.getGbsettingsIsrtl();

		mScrollView = v.findViewById(R.id.login_scrollview);
		// Lets the content scroll under the top and bottom padding added for the navbar and insets
		// instead of being clipped at it.
		mScrollView.setClipToPadding(false);
	
		mProfileSectionId = Settings.getProfileSectionId();
			
		GBButton loginButton = v.findViewById(R.id.login_login_button);
		loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));
		// A styling failure is only logged, so the screen still builds with the button's default
		// look.
		try {
			GBButtonGlobalStyleHelper.startHelperButton(loginButton)
					.styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
		} catch (Exception e) {
			GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
		}

		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read when the button is tapped, not when the view is built.
				String login = mEmailOrUsernameField.getText().toString();
				String password = mPasswordField.getText().toString();
				boolean isLoginValid = Utils.isStringValid(login);
				boolean isPasswordValid = Utils.isStringValid(password);
				
				if (isLoginValid && isPasswordValid) {
					doLogin(login, password);
				} else {
					// Each invalid field gets forceInputValidation so its validator error shows.
					// Warning feedback plays only when the field is not already in error, and the
					// password feedback only when the login is valid, so one tap plays at most one
					// feedback.
					if (!isLoginValid) {
						if (!mEmailOrUsernameField.isError()) {
							ImmersiveFeedbackManager.INSTANCE
									.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING,
											mEmailOrUsernameField);
						}
						mEmailOrUsernameField.forceInputValidation();
					}
					
					if (!isPasswordValid) {
						if (isLoginValid && !mPasswordField.isError()) {
							ImmersiveFeedbackManager.INSTANCE
									.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING,
											mPasswordField);
						}
						mPasswordField.forceInputValidation();
					}
				}
			}
		});
		
		// With its own navbar, the top padding is the navbar height plus the gutter, recomputed on
		// each LiveData emission while the view lives; for example, a 56 px navbar and a 16 px
		// gutter give 72 px.
		if (mShowFragmentNavbar) {
			mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), integer ->
					UiUtilsExtKt.setPaddingTop(mScrollView,
							integer + getResources()
									.getDimensionPixelOffset(R.dimen.common_gutter)));
		} else {
			// Without its own navbar, the navbar is hidden and the scroll view is padded by the
			// system top inset instead.
			mNavbar.setVisibility(View.GONE);
			UiUtilsExtKt.applySystemInsetAsPadding(mScrollView, InsetPosition.TOP);
		}
		
		ImageView imgBackground = mRootView.findViewById(R.id.main_background);
		
		int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
		// Zero is treated as "not set" and replaced by white, so a fully transparent colour value
		// cannot be chosen here.
		if (backgroundColor == 0) {
			backgroundColor = Color.WHITE;
		}
		
		String backgroundImageUrl = Settings.getGbsettingsLoginEffectbackgroundimageImageurl();
		Drawable backgroundImage = DataManager.instance().getSettingsDrawable(backgroundImageUrl);
		imgBackground.setImageDrawable(backgroundImage);

		GBSettingsGradient gradient = Settings.getGbsettingsLoginBackgroundcolorgradient();
		// The gradient or plain colour is drawn behind the settings image on the same ImageView.
		Drawable background = UiUtils.getGradientOrColorDrawable(gradient, backgroundColor);
		imgBackground.setBackground(background);
		
		String baseline = Settings.getGbsettingsLoginBaseline();
		if (Utils.isStringValid(baseline)) {
			GBTextView tvBaseline = v.findViewById(R.id.login_baseline);
			tvBaseline.setVisibility(View.VISIBLE);
			tvBaseline.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont());
		    tvBaseline.setText(baseline);
		}
		
		String logoImageUrl = Settings.getGbsettingsLoginLogoImageurl();
		String title = Settings.getGbsettingsLoginTitle();
		
		// A logo URL takes precedence; the text title is shown only when no valid logo URL is set.
		if (Utils.isStringValid(logoImageUrl)) {
			ImageView ivLogo = v.findViewById(R.id.login_logo);
			ivLogo.setVisibility(View.VISIBLE);
			Bitmap logoBitmap = DataManager.instance().getSettingsBitmap(logoImageUrl);
			ivLogo.setImageBitmap(logoBitmap);
		} else if (Utils.isStringValid(title)) {
			GBTextView tvTitle = v.findViewById(R.id.login_title);
			tvTitle.setVisibility(View.VISIBLE);
			
			tvTitle.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
			GBSettingsGradient gradientValue = Settings.getGbsettingsLoginTitlefontColorgradient();
			// The gradient is applied only when enabled; otherwise the title keeps the colour from
			// its font settings.
			if (gradientValue.isEnabled()) {
				tvTitle.setGBSettingsGradient(gradientValue);
			}
			tvTitle.setText(title);
		}
		
		mEmailOrUsernameField = v.findViewById(R.id.login_username_edit);
		mEmailOrUsernameField.setGBSettingsField(Settings.getGbsettingsLoginLoginField(), rtl);
		
		// Add an input validator to check if there is login(username) entered.
		mEmailOrUsernameField.getInputValidators().add(new GBMandatoryFieldInputValidator());
		
		mEmailOrUsernameField.setTitle(Languages.getUserNameOrEmail());
		// When autofill is on, the field is prefilled with the last login that succeeded.
		if (Settings.getGbsettingsLoginAutofilllogin()) {
			String lastLogin = GBApiUserManager.instance().getLastValidLogin();
			mEmailOrUsernameField.setText(lastLogin);
		}
		mEmailOrUsernameField.setSpacingEnabled(true);
		
		mPasswordField = v.findViewById(R.id.login_password_edit);
		mPasswordField.setGBSettingsField(Settings.getGbsettingsLoginPasswordField(), rtl);
		
		// Add 2 input validators to check whether the password contains a white space or it is empty.
		mPasswordField.getInputValidators().add(new GBPasswordWhiteSpaceInputValidator());
		mPasswordField.getInputValidators().add(new GBNotEmptyInputValidator());
		mPasswordField.setTitle(Languages.getPassword());
		
		GBSettingsFont textFont = Settings.getGbsettingsLoginTextfont();
		
		GBButton forgotPasswordButton = v.findViewById(R.id.login_forgot_pass_button);
		// The forgot-password link, both divider lines and the "or" text all take the colour of
		// the login text font.
		forgotPasswordButton.setTextColor(textFont.getColor());
		forgotPasswordButton.setBackground(null);
		forgotPasswordButton.setText(Languages.getForgotPassword());
		forgotPasswordButton.setOnClickListener(new View.OnClickListener() {

			// Show popup to ask user email to get new password.
			@Override
			public void onClick(View view) {
				GBApiUserManager.instance().showAndManageForgotPasswordDialog(view.getContext());
			}
		});

		final View border_left = (View) v.findViewById(R.id.login_left_line);
		border_left.setBackgroundColor(textFont.getColor());
		final View border_right = (View) v.findViewById(R.id.login_right_line);
		border_right.setBackgroundColor(textFont.getColor());

		final TextView tvOr = (TextView) v.findViewById(R.id.login_or_text);
		tvOr.setTextColor(textFont.getColor());
		tvOr.setText(Languages.getOr());

		// Apple login button
		if (GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled()) {

			GBAppleLoginButton appleLoginButton = v.findViewById(R.id.view_apple_signin);
			appleLoginButton.setVisibility(View.VISIBLE);
			int buttonType = Settings.getGbsettingsLoginLoginapplebuttontype();
			boolean borderedEnable = Settings.getGbsettingsLoginLoginApplebuttonborderenabled();
			appleLoginButton.initUI(buttonType, borderedEnable);

			appleLoginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In a sandbox app only a toast is shown and no sign-in starts.
					if (GBApplication.isSandboxApp()) {
						Utils.showSandboxDisableFeatureToast();
					} else {
						// The returned LiveData is observed with the fragment itself as lifecycle
						// owner, so updates are delivered only while the fragment is active.
						GBAppleSigninManager.getInstance().startAppleSignin(
								mSectionId, 
								hasNextStep()).observe(
										UserLoginSocialFragment.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
											@Override 
											public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState) {
												// On success with a next step,
												// onSocialRequestSuccess either opens the sign-up
												// activity to fill the remaining fields or reports
												// success. Without a next step, success is reported
												// directly. On failure the error text goes to
												// onRequestFailed only when there is no next step.
												if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS) {
													if (hasNextStep()) {
														// Signed in; the profile may still need its required fields.
														boolean needsUpdate = GBAppleSigninManager.getInstance().getNeedsUpdateLiveData().getValue();
														onSocialRequestSuccess(needsUpdate);
													} else {
														UserLoginSocialFragment.this.onRequestSuccess();
													}
												} else {
													if (hasNextStep()) {
														onSocialRequestFailed();
													} else {
														String appleErrorMessage = GBAppleSigninManager.getInstance().getAppleSigninErroLiveData().getValue();
														UserLoginSocialFragment.this.onRequestFailed(appleErrorMessage);
													}
												}
											}
								});
					}
				}
			});
		} else {
			GBAppleLoginButton appleLoginButton = v.findViewById(R.id.view_apple_signin);
			appleLoginButton.setVisibility(View.GONE);
		}

		// Facebook login button
		if (LoginHelper.Companion.shouldDisplayFacebookLoginButton()) {
			GBButtonIcon facebookButton = v.findViewById(R.id.login_facebook_button);
			facebookButton.setVisibility(View.VISIBLE);
			TextView t = facebookButton.getTextView();
			t.setTypeface(t.getTypeface(), Typeface.BOLD);
			// A fixed colour, not taken from Settings, unlike the form buttons.
			final Integer fbBackgroundColor = Color.parseColor("#425A8B");
			facebookButton.styleButtonWithIconSVG(
					fbBackgroundColor, null,
					R.drawable.facebook_login,
					Color.WHITE,
					GBButton.IconDim.NORMAL,
					SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
			ImageView fbIconView = facebookButton.getIconView();
			// Caps the icon height so it fits the login button size.
			fbIconView.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
			facebookButton.setText(Languages.ContinueWithFacebook());
			facebookButton.setAllCaps(false);
			facebookButton.setIconOnLeftWithTextCentered();
			facebookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AbsBaseModuleManager bridgeModule = GBFacebookLoginModuleManager.INSTANCE;
					if (bridgeModule.isModuleActivated()) {
						IFacebookLoginModuleInterface facebookLoginModuleInterface =
								(IFacebookLoginModuleInterface) bridgeModule.getBridgeImplementation();
						facebookLoginModuleInterface.doLogin(getActivity(),
								new IFacebookLoginModuleInterface.OnFacebookLoginCallback() {

								});
					}
				}
			});
		}

		// Twitter login button
		if (LoginHelper.Companion.shouldDisplayTwitterButton()) {
			GBButtonIcon twitterButton = v.findViewById(R.id.login_twitter_button);
			twitterButton.setVisibility(View.VISIBLE);
			TextView t = twitterButton.getTextView();
			t.setTypeface(t.getTypeface(), Typeface.BOLD);
			final Integer backgroundColorTwitter = Color.parseColor("#5DD3F9");
			twitterButton.styleButtonWithIconSVG(
					backgroundColorTwitter, null,
					R.drawable.login_profile_twitter,
					Color.WHITE,
					GBButton.IconDim.NORMAL,
					SettingsConstants.ButtonStyle.SQUARE_ROUNDED_NORMAL);
			ImageView twitterIconView = twitterButton.getIconView();
			twitterIconView.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.gbbuttonicon_max_height_login));
			twitterButton.setText(Languages.ContinueWithTwitter());
			twitterButton.setAllCaps(false);
			twitterButton.setIconOnLeftWithTextCentered();
			twitterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The flag must be set before the Twitter flow starts, because the API login
					// happens only when checkSocialConnectionState sees it on the next resume.
					mSignUpWithTwitter = true;
					TwitterSharer.getInstance().doLoginToTwitter(view.getContext());
				}
			});
		}

		// Runs after the three social buttons are set up, to collapse the area when none of them
		// is shown.
		checkOrAndSocialContainerVisibility();

		// The sign-up button and the terms text are made visible only here, when sign-up is
		// enabled.
		if (Settings.getGbsettingsLoginSignupenabled()) {
			GBButton signupButton = v.findViewById(R.id.login_signup_button);
			signupButton.setVisibility(View.VISIBLE);
			signupButton.setGBSettingsFont(Settings.getGbsettingsLoginTextfont());
			signupButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.login_not_registered_font_size));
			signupButton.setText(Languages.getNotYetRegistred() + " " + Languages.getSignup());
			signupButton.setBackground(null);
		    signupButton.setOnClickListener(new View.OnClickListener() {
		    	@Override
		        public void onClick(View view) {
					// The same activity call is used when a social login needs more user
					// information.
					LoginOrSignupActivity.startActivity(getActivity(), true);
		        }
		    });

		    GBTextView tvTerms = v.findViewById(R.id.login_terms_of_service);
			tvTerms.setVisibility(View.VISIBLE);
			tvTerms.setGBSettingsFont(textFont);
			tvTerms.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
					.getDimensionPixelSize(R.dimen.login_terms_font_size));
			tvTerms.setLinkTextColor(textFont.getColor());
			
			String terms = Languages.getLoginV3Terms();
			Spannable htmlTerms = LoginUtils.getSpannableTerms(terms);
			tvTerms.setText(htmlTerms);
			
			// LinkMovementMethod makes the links in the spannable terms clickable, and the
			// ViewCompat call exposes those spans to accessibility services.
			tvTerms.setMovementMethod(LinkMovementMethod.getInstance());
	        ViewCompat.enableAccessibleClickableSpanSupport(tvTerms);
		}

	    //Login sections skip fields
		if (showSkipButton(Settings.getGbsettingsSectionsType(mSectionId))) {
			GBButton g = v.findViewById(R.id.login_skip_button);
		    g.setVisibility(View.VISIBLE);
		    g.setText(Languages.getSkip());
		    try {
				GBButtonGlobalStyleHelper.startHelperButton(g)
						.styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
			} catch (Exception e) {
				GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
			}
		    g.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	// Skipping makes no API call: it marks the user as having skipped and reports
		        	// success to the listener; with no listener, only the flag is set.
		        	GBApiUserManager.instance().setHasSkipped(true);
		        	if (mGBUserApiLoginListener != null) {
        				mGBUserApiLoginListener.loginSuccessful();
        			}
		        }
		    });
		}
		
		// Hides the keyboard, which the autofilled or focused field might otherwise open.
		UiUtils.hideSoftKeyboard(getActivity());
		return v;
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
		// Only the bottom padding changes; the other three sides are kept so the top padding set
		// in onCreateView is not lost.
		int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId,
				true, false, false, true);
		mScrollView.setPadding(mScrollView.getPaddingLeft(),
				mScrollView.getPaddingTop(), mScrollView.getPaddingRight(),
				bottomInset);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, which is how a Twitter login started from the button is completed.
		checkSocialConnectionState();
	}
	
	/*
	 * Hide "or" and social login buttons container
	 * if no social login is available (Apple, Facebook and Twitter)
	 * to hide the empty part in the UI.
	 */
	private void checkOrAndSocialContainerVisibility() {
		boolean isFacebookAvaliable = LoginHelper.Companion.shouldDisplayFacebookLoginButton();
		boolean isTwitterAvailable = LoginHelper.Companion.shouldDisplayTwitterButton();
		boolean isgbappleSignInEnabled = GBAppleSigninManager.getInstance().hasValidCredentialsAndAuthEnabled();
		
		// The social button container is hidden only when Apple, Facebook and Twitter are all
		// unavailable; the break container is also hidden in that case unless sign-up is enabled.
		if (!isFacebookAvaliable && !isTwitterAvailable && !isgbappleSignInEnabled) {
			if (!Settings.getGbsettingsLoginSignupenabled()) {
				getContentView().findViewById(R.id.login_break_container).setVisibility(View.GONE);
			}
			getContentView().findViewById(R.id.login_social_button_container).setVisibility(View.GONE);
		}
	}

	public void checkSocialConnectionState() {
		// Sign up with Twitter account.
		if (mSignUpWithTwitter) {
			// Cleared before the login call so later resumes do not start the Twitter API login
			// again.
			mSignUpWithTwitter = false;
			// When profile fields are still required, the variant that collects them is used; both
			// variants report back to this fragment's listener methods.
			if (hasNextStep()) {
				GBApiUserManager.instance().doTwitterSocialLoginWithMandatoryFields(getActivity(), this);
			} else {
				GBApiUserManager.instance().doTwitterLogin(getActivity(), this);
			}
		}
	}

	private boolean hasNextStep() {
		// True only when a profile section is configured and it has at least one required field
		// that counts.
		return (Utils.isStringValid(mProfileSectionId)
				&& hasRequiredFields(mProfileSectionId));
	}

	/**
	 * Scans the fields in order and stops at the first one that is required, not of NAME type and
	 * not HIDDEN. A required NAME field, an optional field and a required HIDDEN field give false;
	 * adding any visible required field of another type gives true. A field count of zero gives
	 * false.
	 */
	private boolean hasRequiredFields(String sectionId) {
		boolean needStep = false;

		int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(sectionId);
		for (int i = 0; i < fieldsCount; i++) {
			boolean required = Settings.getGbsettingsSectionsFieldsRequired(sectionId, i);
			SettingsConstants.ProfileFieldType fieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i);
			SettingsConstants.ProfileFieldState fieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, i);

			if (required
					&& fieldType != SettingsConstants.ProfileFieldType.NAME
					&& fieldState != SettingsConstants.ProfileFieldState.HIDDEN) {
				needStep = true;
				break;
			}
		}

		return needStep;
	}

	@Override
	public void onRequestFailed(String errorMsg) {
		// A null message is ignored. Only the GB_TXT_USER_DO_NEEDED key, matched without regard to
		// case, shows a dialog here; any other message produces no UI in this method.
		if (errorMsg != null) {
			if (errorMsg.equalsIgnoreCase("GB_TXT_USER_DO_NEEDED")) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage(Languages.getUserDoNeeded());
				builder.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
	}

	@Override
	public void onSocialRequestFailed() {

	}

	@Override
	public void onSocialRequestSuccess(boolean needsMoreUserInfo) {
		// When more user information is needed, the sign-up activity opens to collect it;
		// otherwise the parent's success handling runs.
		if (needsMoreUserInfo) {
			LoginOrSignupActivity.startActivity(getActivity(), true);
		} else {
			onRequestSuccess();
		}
	}

	@Override
	protected boolean getForceNavigationBarToTransparent() {
		return true;
	}

}
