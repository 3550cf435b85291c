/*
 * Shows the account settings for a signed-in user. The user can edit the login, open the password
 * change, turn contact permission on or off when the chat module is present, log out, and delete
 * the account. Save compares the login field and the switch with the values stored on GBAppUser
 * and sends only the edited values to doSaveProfileSettings. The section's detail-opening
 * animation setting picks the enter transition in startActivity and the way finish() closes the
 * screen. In cover mode, finish() fades the navbar and the drag layout before closing. onStart and
 * onStop keep an app-wide counter that controls global stats tracking.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfileListSettingsClassicActivity extends AppCompatActivity {
	private RelativeLayout mRootBackground;
	private CommonNavbar mNavbar;
	/**
	 * Read from the "sectionId" intent extra in onCreate. Every Settings and NavbarSettings lookup
	 * for colours, fonts, animation type and RTL is keyed by it.
	 */
	private String sectionId;

	private VerticalDragLayout mDragLayout;
	/**
	 * Set only when a drag gesture ends. finishWithSwipeAnimation then skips forceCloseAnimation,
	 * because the layout has already been dragged away.
	 */
	private boolean mIsDragFinish = false;

	private GBTextField mLoginField;
	/**
	 * Stays null unless the chat module is present. The Save handler checks for null before
	 * comparing it with the stored permission.
	 */
	private Switch mAllowContactSwitch;

	/**
	 * Launches the screen with the section id. A HORIZONTAL setting plays swipe_in_bottom_to_top.
	 * Any other value, COVER included, keeps both screens still, and cover mode then draws its own
	 * entrance in manageDragLayout.
	 */
	public static void startActivity(Activity activity, String sectionId) {
		Intent intent = new Intent(activity, ProfileListSettingsClassicActivity.class);
		intent.putExtra("sectionId", sectionId);
		activity.startActivity(intent);

		if(Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.HORIZONTAL)
			activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
		else
			activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_settings_activity);
		sectionId = getIntent().getStringExtra("sectionId");

		ImageView mBackgroundImage = findViewById(R.id.main_background);
		mBackgroundImage.setBackgroundColor(Color.WHITE);

		mNavbar = NavbarUtils.generateNavbar(this, sectionId, -1, true, false, findViewById(R.id.navbar_container));
		mNavbar.setTitle(Languages.getSettings(), true);
		//Left Button Cancel
		String cancel = Languages.getCancel();
		CommonNavbarButton cancelBtn = new CommonNavbarButton(this);
		cancelBtn.initUI(cancel, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
		mNavbar.addLeftButton(cancelBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//Right Button Save
		String save = Languages.getSave();
		CommonNavbarButton submitBtn = new CommonNavbarButton(this);
		submitBtn.initUI(save, NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId), null);
		mNavbar.addRightButton(submitBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save does nothing, with no message, unless both the field text and the stored
				// login pass Utils.areStringValid.
				if (!Utils.areStringValid(mLoginField.getText(), GBAppUser.instance().getLogin()))
					return;

				// contentEquals compares the characters of the field's CharSequence with the
				// stored String. A field retyped to the same login counts as unchanged.
				boolean isEditingLogin = !mLoginField.getText().contentEquals(GBAppUser.instance().getLogin());
				boolean isEditingContactSettings = false;

				// Without the switch, contact settings can never count as edited.
				if (mAllowContactSwitch != null)
					isEditingContactSettings = mAllowContactSwitch.isChecked() != GBAppUser.instance().getClassicUser().getAllowUser();

				// If nothing changed, the screen just closes and sends no request.
				if (!isEditingLogin && !isEditingContactSettings) {
					finish();
				} else {
					// Any value that was not edited stays null when it is passed to
					// doSaveProfileSettings.
					String login = null;
					if (isEditingLogin) {
						login = mLoginField.getText().toString();
					}

					// A login with whitespace or a colon is refused and no request is sent. For
					// example, "john doe" and "john:doe" both stop here and show the
					// spaces-not-allowed message.
					if (isEditingLogin && (Utils.containsWhiteSpace(login) || login.contains(":"))) {
						Toast.makeText(ProfileListSettingsClassicActivity.this, Languages.getSpacesNotAllowed(), Toast.LENGTH_SHORT).show();
						return;
					}

					String isAllowUser = null;
					if (isEditingContactSettings) {
						// The new permission goes to the server as the string "1" for on or "0"
						// for off.
						isAllowUser = mAllowContactSwitch.isChecked() ? "1" : "0";
					}

					// The screen closes only on success. On failure it stays open and keeps the
					// user's edits.
					GBApiUserManager.instance().doSaveProfileSettings(v.getContext(), login, isAllowUser, new GBApiUserManager.GBApiUserListener() {
						@Override
						public void onRequestSuccess() {
							finish();
						}

						@Override
						public void onRequestFailed(String error) {

						}
					});
				}
			}
		});

		//keep my finish animation
		mRootBackground = findViewById(R.id.root_background);
		mDragLayout = findViewById(R.id.vertical_drag_layout);

		// In cover mode the root background and the window are made transparent, so the screen
		// underneath shows through. Then the navbar fade-in and the drag listener are set up.
		if (isCoverTransition()) {
			mRootBackground.setBackgroundColor(Color.TRANSPARENT);
			UiUtils.setActivityTransparent(this);
			manageDragLayout();
		}

		// Drag gestures are switched off in every mode. This runs after manageDragLayout has
		// registered its listener in cover mode.
		mDragLayout.setIsDragEnabled(false);

		mLoginField = findViewById(R.id.settings_email_button);

		GBButtonIcon passwordButton = findViewById(R.id.settings_password_button);

		TextView logoutBtn = findViewById(R.id.settings_logout_button);
		TextView deleteBtn = findViewById(R.id.settings_delete_button);

		// Setup Edit Password Button
		passwordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ProfileChangePasswordActivity changePassActivity = new ProfileChangePasswordActivity();
				changePassActivity.startActivity(ProfileListSettingsClassicActivity.this, sectionId);
			}
		});

		// Setup Styles
		findViewById(R.id.profile_settings_container).setBackgroundColor(Settings.getGbsettingsSectionsOverlaycolor(sectionId));
		// Bottom padding of 15 dp, converted to pixels for the device density.
		findViewById(R.id.profile_settings_container).setPadding(0, 0, 0, UiUtils.convertDpToPixel(15));

		//Setup Buttons Logout
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setMessage(Languages.getLogout());
				builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed straight after the logout request starts,
						// without waiting for it. The screen finishes only when the request
						// succeeds.
						GBApiUserManager.instance().doLogout(ProfileListSettingsClassicActivity.this, new GBApiUserManager.GBApiUserListener() {
							@Override
							public void onRequestSuccess() {
								finish();
							}

							@Override
							public void onRequestFailed(String error) {

							}
						});
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		//Setup Buttons Delete Account
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setMessage(Languages.getAccountWillBeDeleted());
				builder.setPositiveButton(Languages.getYes(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Apple sign-in users must go through Apple sign-in again before deletion.
						// Deletion runs only when the observed state is SUCCESS, and every other
						// state is ignored. The observer is tied to this activity's lifecycle.
						if (GBAppUser.instance().isAppleLogin()) {
							GBAppleSigninManager.getInstance().startAppleSignin(sectionId, false).observe(ProfileListSettingsClassicActivity.this, new Observer<GBAppleSigninManager.AppleSigninState>() {
								@Override
								public void onChanged(GBAppleSigninManager.AppleSigninState appleState) {
									if (appleState == GBAppleSigninManager.AppleSigninState.SUCCESS) {
										processDeleteAccount();
									}
								}
							});
						} else {
							processDeleteAccount();
						}
						// Dismissed at once, before the sign-in or the delete request completes.
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(Languages.getNo(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		// When the section disables unsubscribing, both the delete button and the separator above
		// it are hidden.
		if (Settings.getGbsettingsSectionsDisableunsubscribe(sectionId)) {
			deleteBtn.setVisibility(View.GONE);
			findViewById(R.id.settings_button_separator).setVisibility(View.GONE);
		}

		// These two values are reused by the labels and buttons below. Labels use the title colour
		// with a fixed size of 13, and buttons use the info font size.
		int titleColor = Settings.getGbsettingsSectionsTitlefont(sectionId).getColor();
		int infoTextSize = Settings.getGbsettingsSectionsInfosfont(sectionId).getSize();

		// ***********************************
		// ************  PASSWORD  ***********
		// ***********************************

		TextView passwordLabel = findViewById(R.id.settings_password_label);

		passwordLabel.setTextColor(titleColor);
		passwordLabel.setTextSize(13);
		passwordLabel.setText(Languages.getPassword());

		// ***********************************
		// ***************  EDIT  ************
		// ***********************************

		mLoginField.setGBSettingsField(Settings.getGbsettingsSectionsEditField(sectionId), Settings.getGbsettingsSectionsIsrtl(this.sectionId));
		mLoginField.setTitle(Languages.getLogin());
		mLoginField.setText(GBAppUser.instance().getLogin());

		// A one-shot pre-draw listener, because the bottom container's height is known only after
		// layout. Top padding becomes that height plus the bottom padding plus the container's top
		// margin: height 40, padding 8 and margin 4 give 52. It then removes itself and returns
		// false, which cancels this frame so the view is drawn again with the new padding.
		mLoginField.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mLoginField.setPadding(mLoginField.getPaddingLeft(),
				                       mLoginField.getBottomContainer().getHeight() + mLoginField.getPaddingBottom() + ((ViewGroup.MarginLayoutParams) mLoginField.getBottomContainer().getLayoutParams()).topMargin,
				                       mLoginField.getPaddingRight(),
				                       mLoginField.getPaddingBottom());
				mLoginField.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});

		GBSettingsButton gbSettingsButton = Settings.getGbsettingsSectionsEditPasswordbutton(sectionId);

		GBButtonGlobalStyleHelper.startHelperButton(passwordButton)
								 .styleButtonWithLevel(3, gbSettingsButton);
		// The label is kept to one line and cut with an ellipsis at the end, so a long translation
		// cannot grow the button.
		passwordButton.getTextView().setText(Languages.getModify());
		passwordButton.getTextView().setMaxLines(1);
		passwordButton.getTextView().setEllipsize(TextUtils.TruncateAt.END);


		// ***********************************
		// ***************  LOGOUT  **********
		// ***********************************

		logoutBtn.setTextColor(Color.BLACK);
		logoutBtn.setTextSize(infoTextSize);
		logoutBtn.setText(Languages.getLogout());


		// ***********************************
		// ***************  DELETE  **********
		// ***********************************

		deleteBtn.setTextColor(Color.RED);
		deleteBtn.setTextSize(infoTextSize);
		deleteBtn.setText(Languages.getDeleteAccount());

		// *****************************************
		// ***************  CONTACT RULES  *********
		// *****************************************

		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)) {
			findViewById(R.id.settings_contact_rules_container).setVisibility(View.VISIBLE);

			TextView contactRulesText = findViewById(R.id.settings_contact_rules_text);
			TextView contactRulesLabel = findViewById(R.id.settings_contact_rules_label);

			contactRulesLabel.setTextColor(titleColor);
			contactRulesLabel.setTextSize(13);
			contactRulesLabel.setText(Languages.getContactRules());
			contactRulesLabel.setVisibility(View.VISIBLE);

			contactRulesText.setTextColor(Color.BLACK);
			contactRulesText.setTextSize(infoTextSize);
			contactRulesText.setText(Languages.getAllowUsersToContactMe());
			contactRulesText.setSelected(true);

			mAllowContactSwitch = findViewById(R.id.settings_contact_rules_switch);
			// The listener is attached before the initial setChecked. If the stored permission is
			// on and the switch starts off, that first setChecked also fires the toggle feedback
			// once.
			mAllowContactSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SELECTTOGGLE, mAllowContactSwitch);
				}
			});
			mAllowContactSwitch.setChecked(GBAppUser.instance().getClassicUser().getAllowUser());
		}

		// This runs last because it moves the contact switch and text, which must already be
		// looked up and styled.
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
	}

	/**
	 * Aligns labels, the password button container and the two text buttons to the right for RTL
	 * and to the left otherwise, vertically centred. It runs even when the contact row is hidden,
	 * because those views exist in the layout either way.
	 */
	private void setupLayoutDirection(boolean isRTL) {
		TextView passwordLabel = findViewById(R.id.settings_password_label);
		RelativeLayout passwordButtonContainer = findViewById(R.id.settings_password_button_container);
		TextView contactRulesLabel = findViewById(R.id.settings_contact_rules_label);
		LinearLayout contactRulesContainer = findViewById(R.id.settings_contact_rules_container);
		TextView contactRulesText = findViewById(R.id.settings_contact_rules_text);
		Switch contactRulesSwitch = findViewById(R.id.settings_contact_rules_switch);
		TextView logoutBtn = findViewById(R.id.settings_logout_button);
		TextView deleteBtn = findViewById(R.id.settings_delete_button);

		passwordLabel.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		passwordButtonContainer.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

		contactRulesLabel.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		contactRulesContainer.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		contactRulesText.setGravity(isRTL ? Gravity.RIGHT : Gravity.LEFT);

		// Removing and re-adding the children reorders the row. RTL puts the switch first and the
		// text after it, and LTR does the opposite. The text gets padding on the side that faces
		// the switch.
		contactRulesContainer.removeAllViews();
		if(isRTL) {
			contactRulesContainer.addView(contactRulesSwitch);
			contactRulesContainer.addView(contactRulesText);

			// Add padding between text and switch
			contactRulesText.setPadding(getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
		} else {
			contactRulesContainer.addView(contactRulesText);
			contactRulesContainer.addView(contactRulesSwitch);

			// Add padding between text and switch
			contactRulesText.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.common_padding), 0);
		}

		logoutBtn.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
		deleteBtn.setGravity((isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
	}

	/**
	 * The navbar starts fully transparent and fades in while the drag layout plays its enter
	 * animation. The drag callbacks then tie the navbar's alpha to the drag distance.
	 */
	private void manageDragLayout() {
		mNavbar.setAlpha(0);
		startNavbarDisplayAnimation();

		mDragLayout.startEnterAnimation();
		mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
			@Override
			public void onDragCancel(VerticalDragLayout.DragType dragType) {
				startNavbarDisplayAnimation();
			}

			@Override
			public void onDrag(VerticalDragLayout.DragType dragType) {
				if (dragType instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
					float translationY = dragType.getTranslationY();

					// The fade threshold is 20% of the screen height. On a 2000 px screen it is
					// 400. With a 1500 px layout and translationY -1300, the remaining 200 gives
					// alpha 0.5, and anything at or above 400 gives alpha 1.
					float maxTranslationY = (float) (0.20 * UiUtils.getScreenHeight(getBaseContext()));

					if ((mDragLayout.getHeight() + translationY) < maxTranslationY) {
						mNavbar.setAlpha((mDragLayout.getHeight() + translationY) / maxTranslationY);
					} else {
						mNavbar.setAlpha(1);
					}
				} else {
					// For other drag types alpha falls linearly with distance. With a 1000 px
					// layout, a translation of ±250 gives 0.75, and a drag of the full height
					// gives 0.
					mNavbar.setAlpha(1 - Math.abs(dragType.getTranslationY()) / mDragLayout.getHeight());
				}
			}

			@Override
			public void onDragEnd(VerticalDragLayout.DragType dragType) {
				// The flag must be set before finish(), so the swipe-out skips forceCloseAnimation
				// on a layout that is already gone.
				mIsDragFinish = true;
				finish();
			}
		});
	}

	/**
	 * Fades the navbar to full opacity over 300 ms, starting from whatever alpha it has. Every
	 * listener callback is empty.
	 */
	private void startNavbarDisplayAnimation() {
		mNavbar.animate().alpha(1)
			   .setDuration(300)
			   .setListener(new Animator.AnimatorListener() {
				   @Override
				   public void onAnimationStart(Animator animation) {
				   }

				   @Override
				   public void onAnimationEnd(Animator animation) {
				   }

				   @Override
				   public void onAnimationCancel(Animator animation) {
				   }

				   @Override
				   public void onAnimationRepeat(Animator animation) {
				   }

			   });
	}

	private boolean isCoverTransition() {
		return Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
	}

	/**
	 * Every finish() in this class goes through here, including Cancel and the request successes.
	 * Cover mode closes through the fade animation, and other modes close at once with a slide out
	 * to the bottom.
	 */
	@Override
	public void finish() {
		if (isCoverTransition()) {
			finishWithSwipeAnimation();
		} else {
			super.finish();
			overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
		}
	}

	/**
	 * Bumps the app-wide visible-activity counter and starts global stats tracking if it is not
	 * already running. It also registers this activity for extern stats before the superclass
	 * start.
	 */
	public void onStart() {
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();

		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	/**
	 * Mirrors onStart. When the counter drops to 0, global tracking stops, and this activity's
	 * extern stats tracking always stops.
	 */
	public void onStop() {
		GBApplication.decrementCounter();
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();

		StatsManager.getInstance().stopTrackingExternStats(this);

		super.onStop();
	}

	public void onResume() {
		super.onResume();
		// Records a "UserProfileSettings" page view on every resume, including returns from the
		// password screen or a dialog.
		StatsManager.getInstance().trackPageView("UserProfileSettings");
	}

	/**
	 * Fades the navbar from its current alpha to 0 over 300 ms. The real finish happens in
	 * onAnimationEnd through super.finish, which avoids recursing into this class's finish
	 * override.
	 */
	private void finishWithSwipeAnimation() {
		Animation animation = new AlphaAnimation(mNavbar.getAlpha(), 0);
		animation.setDuration(300);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mNavbar.setVisibility(View.INVISIBLE);
				ProfileListSettingsClassicActivity.super.finish();
				overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// A close started by a button needs the drag layout's forced closing animation. A close
		// from a completed drag has already moved the layout.
		if (!mIsDragFinish)
			mDragLayout.forceCloseAnimation();

		mNavbar.startAnimation(animation);
	}

	/**
	 * Sends the delete request and closes the screen only when it succeeds. A failure leaves the
	 * screen open.
	 */
	private void processDeleteAccount() {
		GBApiUserManager.instance().doDelete(this, new GBApiUserManager.GBApiUserListener() {
			@Override
			public void onRequestSuccess() {
				finish();
			}

			@Override
			public void onRequestFailed(String errorMessage) {
			}
		});
	}
}
