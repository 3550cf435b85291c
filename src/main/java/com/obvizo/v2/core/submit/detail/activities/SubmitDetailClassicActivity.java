/*
 * Builds the classic submission screen: an author email field, a mandatory message field, an
 * optional media preview and a clickable terms notice, all styled from the section's settings. The
 * navbar's back button hides the keyboard and finishes. Its submit button calls doSubmission only
 * after prepareAndCheckFieldsForSubmission has validated both fields and stored their text in
 * mPostAuthor and mPostContent. With the COVER opening animation, the window is transparent and a
 * VerticalDragLayout drives the navbar's alpha. finish() is then redirected through a fade-out
 * before the activity really closes. A decoded photo is kept in mSelectedImage, so later calls to
 * takeBitmapAndSetItInImageView reuse it instead of decoding again.
 */
package com.obvizo.v2.core.submit.detail.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitDetailClassicActivity extends AbstractSubmitDetailActivity {

	private GBTextView termsTextView;
	private GBTextField emailEditText;
	private GBTextField messageEditText;
	private ImageView mediaImageView;

	private VerticalDragLayout mDragLayout;
	/**
	 * Set once a drag has carried the layout off screen, so finishWithSwipeAnimation does not
	 * start a second close animation.
	 */
	private boolean mIsDragFinish = false;

	private CommonNavbar mNavbar;

	private ScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is installed before super.onCreate, so any view lookup made during the
		// inherited setup already finds this layout.
		this.setContentView(R.layout.submit_classic_detail_activity);

		super.onCreate(savedInstanceState);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true,  false, findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();

		final boolean isRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

		// Get navbar button
		CommonNavbarButton backButton = CommonNavbarButton.createDetailsBackButton(this, mSectionId);
		mNavbar.addLeftButton(backButton, view -> {
			// The soft keyboard is hidden only when some view holds focus, because that view's
			// window token is needed. It happens before finish, which in COVER mode keeps the
			// screen visible for a fade.
			if (getCurrentFocus() != null) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			finish();
		});
		
		CommonNavbarButton submitButton = new CommonNavbarButton(this);
		submitButton.initUI(Settings.getGbsettingsSectionsPostbuttontitle(mSectionId), NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(mSectionId), null);
		mNavbar.addRightButton(submitButton, view -> {
			// Submission goes ahead only when both fields pass their validators; otherwise the
			// errors stay shown and nothing is sent.
			if(prepareAndCheckFieldsForSubmission()) {
				doSubmission();
			}
		});

		ImageView background = (ImageView) findViewById(R.id.main_background);
		background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));

		int mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		int mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		int mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		int mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		mScrollView = findViewById(R.id.submit_scrollview);
		LinearLayout container = (LinearLayout) findViewById(R.id.submit_detail_classic_container_2);
		// Section margins become padding on the inner container, so the background colour set
		// below still fills the margin area.
		container.setPadding( mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);

		float alpha = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		container.setBackgroundColor( UiUtils.addOpacity( Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), alpha));

		// Keeps the scroll view's bottom padding equal to the current bottom inset. While the
		// keyboard is up, it also scrolls by the focused view's offset to the visible window
		// bottom so that field stays in view.
		GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, insets -> {
			UiUtilsExtKt.setPaddingBottom(mScrollView, insets.getBottom());
			if (insets.isKeyboardVisible()) {
				mScrollView.scrollBy(0, UiUtils.calculateOffsetToVisibleWindowBottom(getCurrentFocus()));
			}
		});

		emailEditText = findViewById(R.id.submit_detail_classic_email_edittext);
		// This field supplies the post author, so it carries the author placeholder and an email
		// validator with the configured error text.
		emailEditText.setGBSettingsField(Settings.getGbsettingsSectionsDetailNameField(mSectionId), isRtl, true);
		emailEditText.setHint(Settings.getGbsettingsSectionsServicesAuthorplaceholder(mSectionId, mServiceIndex));
		emailEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		GBUIInputValidator emailInputValidator = new GBEmailInputValidator();
		emailInputValidator.setErrorMessage(Languages.getFieldErrorEmail());
		emailEditText.getInputValidators().add(emailInputValidator);
		// A valid signed-in user has the field pre-filled with their email, so they usually pass
		// validation without typing.
		if( GBAppUser.instance().isValid()) {
			emailEditText.setText(GBAppUser.instance().getEmail());
		}

		messageEditText = findViewById(R.id.submit_detail_classic_text_edittext);
		messageEditText.setGBSettingsField(Settings.getGbsettingsSectionsDetailTextField(mSectionId), isRtl, true);
		messageEditText.setHint(Settings.getGbsettingsSectionsServicesYourtextplaceholder(mSectionId, mServiceIndex));
		messageEditText.setSingleLine(false);
		messageEditText.setMinLines(4);
		// The message must not be empty; it is shown over at least four lines.
		messageEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());

		mediaImageView = findViewById(R.id.submit_detail_classic_media);
		// Article submissions carry no media, so the preview is hidden. The hint is replaced only
		// when the configured text contains the "add description" wording.
		if (mSubmitType.contentEquals("article")) { // article type
			mediaImageView.setVisibility(View.GONE);
			if (messageEditText.getHint().toString().contains(Languages.getAddDescription())) {
				messageEditText.setHint(Languages.getEnterText());
			}
			emailEditText.setSpacingEnabled(true);
		}

		GBSettingsFont gbSettingsFont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
		gbSettingsFont.setSize(14);
		termsTextView = (GBTextView) findViewById(R.id.submit_terms_of_service);
		termsTextView.setVisibility(View.VISIBLE);
		termsTextView.setGBSettingsFont(gbSettingsFont);
		termsTextView.setDisableLineHeightManagement(true);
		// LinkMovementMethod makes the terms and privacy spans react to taps. The ViewCompat call
		// also exposes those spans to accessibility services.
		termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
		termsTextView.setText(Utils.getSpannableTerms(Languages.getCommentTerms(), Languages.getCommentTOS(), Languages.getCommentPrivacy()));
		ViewCompat.enableAccessibleClickableSpanSupport(termsTextView);

		RelativeLayout alertRootLayout = findViewById(R.id.root_background);
		mDragLayout = findViewById(R.id.vertical_drag_layout);
		// COVER mode makes the root and the activity window transparent, so the screen behind
		// shows through while the drag layout slides in.
		if(Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
			alertRootLayout.setBackgroundColor(Color.TRANSPARENT);
			UiUtils.setActivityTransparent(this);
			manageDragLayout();
		}

		// User dragging is switched off in every mode, including COVER after its listener has been
		// installed.
		mDragLayout.setIsDragEnabled(false);
	}

	/**
	 * Starts the navbar at alpha 0 and fades it in over 300 ms while the drag layout plays its
	 * enter animation.
	 */
	private void manageDragLayout() {
		mNavbar.setAlpha(0);
		startNavbarDisplayAnimation();
		mDragLayout.startEnterAnimation();
		// Fade the navbar according to the drag progress
		mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
			@Override
			public void onDrag(VerticalDragLayout.DragType dragtype) {
				// For an upward drag, the navbar fades only while the layout's visible height is
				// under 20% of the screen. Example: screen 2000 gives a threshold of 400; height
				// 1000 and translationY -800 give 200/400 = 0.5 alpha.
				if (dragtype instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
					float currentDragHeight = dragtype.getTranslationY();
					float officialDragHeight = (float) (UiUtils.getScreenHeight(getBaseContext()) * 0.2);
					if (mDragLayout.getHeight() + currentDragHeight < officialDragHeight) {
						mNavbar.setAlpha((mDragLayout.getHeight() + currentDragHeight) / officialDragHeight);
					} else {
						mNavbar.setAlpha(1);
					}
				} else {
					// Other drags fade linearly with distance: moving 250 px on a 1000 px layout
					// leaves alpha 0.75.
					mNavbar.setAlpha(1 - (Math.abs(dragtype.getTranslationY()) / mDragLayout.getHeight()));
				}
			}

			@Override
			public void onDragEnd(VerticalDragLayout.DragType dragtype) {
				// The flag is set before finish so the close path skips forceCloseAnimation, since
				// the layout has already left.
				mIsDragFinish = true;
				SubmitDetailClassicActivity.this.finish();
			}

			@Override
			public void onDragCancel(VerticalDragLayout.DragType dragtype) {
				// A cancelled drag may have left the navbar part-faded, so it is brought back to
				// full opacity.
				startNavbarDisplayAnimation();
			}
		});

	}

	private void startNavbarDisplayAnimation() {
		// Calling setListener with empty callbacks replaces any listener left on the navbar's
		// property animator.
		mNavbar.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	@Override
	public void finish() {
		// The mDragLayout null check sends a finish that arrives before onCreate has found the
		// layout straight to the normal path.
		if(Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER && mDragLayout != null) {
			finishWithSwipeAnimation();
		} else {
			super.finish();
		}
	}

	private void finishWithSwipeAnimation() {
		// Fades the navbar from whatever alpha it has now, which can be partial after a drag, down
		// to 0 over 300 ms.
		Animation anim = new AlphaAnimation(mNavbar.getAlpha() , 0);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNavbar.setVisibility(View.INVISIBLE);
				// The real finish runs only after the fade. The "stay" transitions keep the window
				// from animating a second time on top of it.
				SubmitDetailClassicActivity.super.finish();
				overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}
		});
		// Without a finished drag, such as a back tap, the layout is closed by its own animation
		// alongside the navbar fade.
		if(!mIsDragFinish) {
			mDragLayout.forceCloseAnimation();
		}
		mNavbar.startAnimation(anim);
	}

	
	@Override
	public void onStart(){
		super.onStart();
	}

	// Show the errors if the fields aren't correctly filled
	// Otherwise, store the content and allow the submission
	protected boolean prepareAndCheckFieldsForSubmission() {

		// Get and Update the text fields at first
		mPostAuthor = emailEditText.getText().toString();
		boolean emailContainsErrors = emailEditText.getInputValidators().hasError(emailEditText.getText());
		boolean messageEditTextContainsErrors = messageEditText.getInputValidators().hasError(messageEditText.getText());

		if (emailContainsErrors) {
			// Haptic or visual feedback fires only when the field is not already showing an error,
			// so repeated taps on an unchanged error stay quiet.
			if (!emailEditText.isError()) {
				ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, emailEditText);
			}
			emailEditText.forceInputValidation();
		}
		if (messageEditTextContainsErrors) {
			// Message feedback is skipped when the email field already triggered it, so one tap
			// gives at most one feedback.
			if (!emailContainsErrors && !messageEditText.isError()) {
				ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, messageEditText);
			}
			messageEditText.forceInputValidation();
		}

		if ( emailContainsErrors || messageEditTextContainsErrors ) {
			return false;
		} else {
			mPostContent = messageEditText.getText().toString();
			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void takeBitmapAndSetItInImageView(){
		// Only the first call decodes; afterwards the cached bitmap is shown again.
		if(mSelectedImage == null)
		{
			// Get the dimensions of the View
			int width = mediaImageView.getWidth();
			int height = mediaImageView.getHeight();

			// Before layout the view has no size, and the scale division would fail, so the method
			// returns without setting an image.
			if(0 == width || 0 == height) return;
			// Get the dimensions of the bitmap
			ParcelFileDescriptor fd = null;
			Bitmap fullBitmap = null;
			try {
				fd = getContentResolver().openFileDescriptor(mOutputFileUri, "r");
				if(fd != null){
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inJustDecodeBounds = true;
	
					// Determine how much to scale down the image
					BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, bmOptions);
					int photoW = bmOptions.outWidth;
					int photoH = bmOptions.outHeight;
					// Integer scale from the smaller ratio, so the bitmap still covers the view.
					// Example: a 4000x3000 photo in a 1000x500 view gives min(4, 6) = 4, about
					// 1000x750.
					int scaleFactor = Math.min(photoW/width, photoH/height);
	
					// Decode the image file into a Bitmap sized to fill the view
					bmOptions.inJustDecodeBounds = false;
					bmOptions.inSampleSize = scaleFactor;
					fullBitmap = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, bmOptions);
				}
			} catch (Exception e) {
				// On failure only a log entry is written; fullBitmap stays null and is still
				// passed on below.
				GBLog.e(TAG, "Impossible to retrive photo");
			}	
	
			// Load the Bitmap into the View
			mSelectedImage = fullBitmap;
			// Rotation is corrected using the file path, since the bitmap was decoded through the
			// content URI.
			mSelectedImage = UiUtils.imageFileRotationFix(mFilePath, mSelectedImage);

			mediaImageView.setImageBitmap(mSelectedImage);
		}
		else {
			mediaImageView.setImageBitmap(mSelectedImage);
		}
	}

}
