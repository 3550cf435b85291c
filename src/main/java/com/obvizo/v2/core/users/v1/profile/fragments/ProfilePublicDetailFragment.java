/*
 * Shows another user's public profile inside a section, styled by that section's settings, and
 * lets the viewer open a chat with them. newInstance stores the section id, page index and user as
 * arguments, onCreate reads them back, and onCreateView builds and styles the views, wires the
 * chat button, the window insets and the scroll reporting. onResume then calls refreshUI, which
 * fills the avatar, banner, social buttons and profile fields from mUser, so the views must exist
 * before it runs. A viewer who is not logged in is sent to login with request code 2001, and
 * onActivityResult continues from there by loading the blocked-user list and then opening the
 * chat. Scroll state goes to a DetailsViewModel shared with the host activity, so several pages
 * can report into one model.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfilPublicDetailActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.flexbox.FlexboxLayout;

public class ProfilePublicDetailFragment extends Fragment implements GBSocialAccountButton.SocialButtonListener {

	/**
	 * Log tag passed to GBLog.
	 */
	private static final String TAG = "ProfilePublicDetailFragment";
	/**
	 * Layout resource that onCreateView inflates.
	 */
	private static final int ID = R.layout.profil_public;

	/**
	 * Position of this page among the pages sharing the activity's DetailsViewModel; it is -1 when
	 * the argument is missing. Only the page whose index matches the selected index reports scroll
	 * state on layout.
	 */
	private int mSubsectionIndex;
	/**
	 * Key for every Settings lookup in this class, and the prefix of the insets id.
	 */
	private String mSectionId;
	private DetailsViewModel mViewModel;
	private ObservableScrollView mObservableScrollView;
	/**
	 * Created on the first layout pass, so the selected-index observer is registered at most once
	 * per fragment instance; later passes take the else branch instead.
	 */
	private Observer<Integer> mPageIndexObserver = null;

	protected RoundedImageView mProfilePicture;
	protected GBTextView mName;
	protected GBTextView mDescription;
	protected GBButton sendMessageButton;
	protected ImageView mProfilePictureBackground;
	protected View mProfilePictureBackgroundOverlay;
	/**
	 * User whose profile is shown, read from the arguments. onCreateView and the refresh methods
	 * dereference it without a null check, so the fragment needs a user argument.
	 */
	protected GBUser mUser;

	private FlexboxLayout mSocialContainer;
	protected LinearLayout mInfosContainer;

	public ProfilePublicDetailFragment()
	{
		recoverBundle(getArguments());
	}

	/**
	 * Packs the arguments under the keys recoverBundle reads back. For example, ("s1", user, 2)
	 * yields sectionId "s1" and subsection_index 2.
	 */
	public static ProfilePublicDetailFragment newInstance(String sectionid, GBUser user, int subsectionIndex)
	{
		ProfilePublicDetailFragment fragment = new ProfilePublicDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sectionId", sectionid);
		bundle.putInt("subsection_index", subsectionIndex);
		bundle.putParcelable("user", user);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * A null bundle leaves all three fields unchanged, and a missing index falls back to -1.
	 */
	private void recoverBundle(Bundle bundle)
	{
		if(bundle != null)
		{
			mSectionId = bundle.getString("sectionId");
			mSubsectionIndex = bundle.getInt("subsection_index", -1);
			mUser = bundle.getParcelable("user");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are set through setArguments before the fragment is attached, so they can be
		// read at this point.
		recoverBundle(getArguments());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(ID, container, false);

		mObservableScrollView = rootView.findViewById(R.id.profile_scrollview);
		// Lets content scroll into the bottom padding that the insets observer sets below.
		mObservableScrollView.setClipToPadding(false);

		// The navbar is tied to this scroll view only when the host is ProfilPublicDetailActivity;
		// other hosts skip this step.
		if (getActivity() instanceof ProfilPublicDetailActivity)
			((ProfilPublicDetailActivity) getActivity()).attachNavbarToScroll(mObservableScrollView);

		rootView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionDetailBackgroundopacity(mSectionId)));

		mProfilePicture = rootView.findViewById(R.id.profile_picture);
		mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
		mProfilePicture.setImageRadius(1.0f);
		mName = rootView.findViewById(R.id.profile_name);
		mName.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));
		mDescription = rootView.findViewById(R.id.profile_description);
		mDescription.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId));
		mProfilePictureBackground = (ImageView) rootView.findViewById(R.id.profile_background);
		mProfilePictureBackgroundOverlay = rootView.findViewById(R.id.background_overlay);

		RelativeLayout topContainer = rootView.findViewById(R.id.profile_top_container);
		RelativeLayout.LayoutParams topContainerParams = (RelativeLayout.LayoutParams) topContainer.getLayoutParams();
		// Pushes the top content down by the collapsed navbar height so it starts below the
		// navbar.
		topContainerParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

		mSocialContainer = (FlexboxLayout) rootView.findViewById(R.id.social_accounts_container);

		mInfosContainer = (LinearLayout) rootView.findViewById(R.id.profile_infos_container);
		mInfosContainer.setBackgroundColor(
				UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
						Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

		sendMessageButton = rootView.findViewById(R.id.button_send_message);
		// Chat is offered only when the chat module exists and is open to the app's members, the
		// user allows contact, the profile is not the current user's own, and the user is not in
		// the cached blocked list. refreshUI repeats this same check, so keep both in step.
		sendMessageButton.setText(Languages.getSendAMessage());
		GBSettingsButton sendmessagebutton = Settings.getGbsettingsSectionsDetailSendmessagebutton(mSectionId);
		// Styles the button at level 1 using this section's send-message button settings.
		GBButtonGlobalStyleHelper.startHelperButton(sendMessageButton).styleButtonWithLevel(1, sendmessagebutton);
		sendMessageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A viewer who is not a valid classic user is sent to login; without an activity a
				// toast is shown instead. The code 2001 must match the check in onActivityResult.
				if (!GBAppUser.instance().isValidClassicUser()) {
					if (getActivity() == null) {
						Toast.makeText(v.getContext(), Languages.getPleaseLogin(), Toast.LENGTH_SHORT).show();
					} else {
						GBLoginActivity.startActivityFromFragment(getActivity(), ProfilePublicDetailFragment.this, 2001);
					}
				} else {
					if (mUser != null)
						openChatConversationActivity();
				}
			}
		});
		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)
				&& GBApiUserHelper.INSTANCE.isSectionAccessible(Settings.getChatSectionId())
				&& mUser.isAllowContact()
				&& !mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())
				&& !ChatUtils.INSTANCE.isUserBlocked(GBChatApiManager.instance().getBlockedUsersFromCache(), mUser.getUnformattedId())) {
			sendMessageButton.setVisibility(View.VISIBLE);
		} else {
			sendMessageButton.setVisibility(View.GONE);
		}

		// The id is the section id plus "details", so section "abc" observes "abcdetails". Each
		// change replaces only the bottom padding with the current inset value and keeps the other
		// three.
		final String insetsId = mSectionId + "details";
		InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
			@Override
			public void onChanged(InsetsManager.OnScreenState onScreenState) {
				int paddingBottom = InsetsManager.INSTANCE.getInsetValue(insetsId);
				mObservableScrollView.setPadding(mObservableScrollView.getPaddingLeft(), mObservableScrollView.getPaddingTop(),
															mObservableScrollView.getPaddingRight(), paddingBottom);
			}
		});

		// Scoped to the activity, so every page fragment of that activity shares the same selected
		// index and scroll state.
		mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);

		// The first layout registers the selected-index observer. Later layouts, which can change
		// the content height, push the scroll state again, but only when this page is the selected
		// one. For example, with index 2 and selected 2 it pushes, and with selected 1 it does
		// nothing.
		mObservableScrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (mPageIndexObserver == null) {
					mPageIndexObserver = new Observer<Integer>() {
						@Override
						public void onChanged(Integer i) {
							//Set scroll state only if current page's index equals observed selected page's index
							if (i == mSubsectionIndex)
								mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
						}
					};
					// Tied to the view lifecycle, so it stops when this fragment's view is
					// destroyed.
					mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
				} else {
					//When page changes, get current page index and compare it with current object's subsectionIndex
					if (mViewModel.getSelectedItemIndex().getValue() == mSubsectionIndex)
						mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
				}
			}
		});

		// Every scroll pushes the state without checking the selected index, since only the
		// visible page receives scroll events from the user.
		mObservableScrollView.addOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {
			@Override
			public void onScroll(int scrollPosition, int clampedScrollPosition) {
				mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mObservableScrollView));
			}
		});

		return rootView;
	}

	/**
	 * Re-evaluates the chat button, because the blocked-list cache can change between resumes,
	 * then rebuilds the header, the social buttons and the field list in that order.
	 */
	private void refreshUI()
	{
		GBLog.d(TAG, "refreshing profile");

		if (Settings.isModulePresent(SettingsConstants.ModuleType.CHAT)
			&& GBApiUserHelper.INSTANCE.isSectionAccessible(Settings.getChatSectionId())
			&& mUser.isAllowContact()
			&& !mUser.getUnformattedId().equals(GBAppUser.instance().getUserId())
			&& !ChatUtils.INSTANCE.isUserBlocked(GBChatApiManager.instance().getBlockedUsersFromCache(), mUser.getUnformattedId())) {
			sendMessageButton.setVisibility(View.VISIBLE);
		} else {
			sendMessageButton.setVisibility(View.GONE);
		}

		refreshProfile();
		refreshSocialInfos();
		refreshProfileInfos();
	}

	private void refreshProfile()
	{
		// Because && binds tighter than ?:, the whole conjunction picks the opacity. It is 0.3
		// when avatars are allowed, the banner setting is on and the user has a photo URL, so the
		// banner shows through; otherwise it is 1, which covers the background fully.
		mProfilePictureBackgroundOverlay.setBackgroundColor(
				UiUtils.addOpacity(Settings.getGbsettingsSectionDetailOverlaycolor(mSectionId),
						Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) &&
								Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId) &&
								Utils.isStringValid(mUser.getUrlPhoto())
								? 0.3f : 1));

		if (Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()))
		{
			// Fallback image: this section's default thumbnail from settings, or the bundled
			// placeholder if that is absent. It serves as the placeholder while the photo loads
			// and as the image when there is no photo.
			Bitmap bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId));
			if (bitmap == null)
				bitmap = DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder);
			mProfilePicture.setVisibility(View.VISIBLE);

			if(Utils.isStringValid(mUser.getUrlPhoto()))
			{
				DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePicture, bitmap);
				if(Settings.getGbsettingsSectionDetailProfilephotoasbanner(mSectionId))
				{
					mProfilePictureBackground.setVisibility(View.VISIBLE);
					DataManager.instance().loadItemImage(mUser.getUrlPhoto(), mProfilePictureBackground, null, true, true, true);
					mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
				}
				// Passes the avatar's on-screen position and size so the full-picture screen can
				// animate from it. Note the order: y (location[1]) goes before x (location[0]).
				mProfilePicture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int location[] = new int[2];
						v.getLocationOnScreen(location);
						PictureDetailWithAnimationActivity.startActivity
								(ProfilePublicDetailFragment.this.getActivity(), mSectionId, location[1], location[0], v.getWidth(), v.getHeight(), mUser.getUrlPhoto());
					}
				});
			}
			else
			{
				// With no photo the fallback bitmap is shown directly, the banner image is cleared
				// and the overlay is shown.
				mProfilePicture.setImageBitmap(bitmap);
				mProfilePictureBackground.setImageBitmap(null);
				mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// When avatars are disabled the picture is hidden and the overlay is still shown.
			mProfilePicture.setVisibility(View.GONE);
			mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For each social service of the user that has a valid URL, it scans the profile section's
	 * social settings and adds one button per entry of the same type, so a type listed twice in
	 * settings gives two buttons. Clearing the container first stops repeated resumes from
	 * stacking buttons.
	 */
	private void refreshSocialInfos()
	{
		int socialcount = mUser.getSocialAccountCount();
		int margin = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);
		mSocialContainer.removeAllViews();
		for (int i = 0; i < socialcount; i++)
		{
			String socialType = mUser.getSocialService(i);
			String url = mUser.getSocialServiceURL(socialType);
			if (Utils.isStringValid(url))
			{
				for (int j = 0; j < Settings.getGbsettingsSectionsSocialCount(Settings.getProfileSectionId()); j++)
				{
					if (Settings.getGbsettingsSectionsSocialType(Settings.getProfileSectionId(), j).equals(socialType))
					{
						GBSocialAccountButton socialAccount = new GBSocialAccountButton(getActivity());
						String url_icon = Settings.getGbsettingsSectionsSocialIconImageurl(Settings.getProfileSectionId(), j);
						String url_onBackground = Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(Settings.getProfileSectionId(), j);
						int colorOn = Settings.getGbsettingsSectionsSocialOncolor(Settings.getProfileSectionId(), j);
						int colorOff = Color.GRAY;
						socialAccount.initUI(url_icon, url_onBackground, colorOn, colorOff, url, false, socialType, this);
						// Width wraps the content, height is fixed by a dimension, and the same
						// margin is applied on all four sides.
						ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getContext().getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));
						params.topMargin = margin;
						params.bottomMargin = margin;
						params.leftMargin = margin;
						params.rightMargin = margin;
						socialAccount.setLayoutParams(params);
						mSocialContainer.addView(socialAccount);
					}
				}
			}
		}
		// INVISIBLE rather than GONE, so an empty container still keeps its space in the layout.
		if (mSocialContainer.getChildCount() > 0)
			mSocialContainer.setVisibility(View.VISIBLE);
		else
			mSocialContainer.setVisibility(View.INVISIBLE);

	}

	/**
	 * Field definitions and their count come from the profile section's settings, while styling
	 * parameters come from this section. Each field is either routed to the name header, skipped,
	 * or passed to fillInfosField.
	 */
	protected void refreshProfileInfos()
	{
		// Clearing first keeps repeated resumes from adding duplicate rows.
		mInfosContainer.removeAllViews();
		if(mUser.getDescription() != null && !mUser.getDescription().isEmpty()) {
			mDescription.setVisibility(View.VISIBLE);
		} else {
			mDescription.setVisibility(View.GONE);
		}
		// Text is set even when the view is hidden, so it always matches the current user.
		mDescription.setText(mUser.getDescription());
		int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(Settings.getProfileSectionId());
		GBProfileFieldBaseUIParemeters parameters = GBProfileFieldBaseUIParemeters.generateParametersForDetail(mSectionId);
		for (int i = 0; i < fieldsCount; i++)
		{
			GBPublicProfileFieldCommon field = GBProfileUtils.createPublicProfileField(getActivity(), mSectionId, i, parameters);

			// Hidden and private fields are never shown on the public profile.
			if (field.getFieldState() != SettingsConstants.ProfileFieldState.HIDDEN && field.getFieldState() != SettingsConstants.ProfileFieldState.PRIVATE)
			{
				if (!Utils.isStringValid(field.getFieldId()) || !field.getFieldId().contentEquals(""))
				{
					// For basic fields, the description is skipped because mDescription already
					// shows it, and the name goes to the header rather than the list. Any other
					// basic type, and every non-basic field, goes to fillInfosField.
					if(field instanceof GBPublicProfileFieldBasic) {
						if(field.getFieldType() != SettingsConstants.ProfileFieldType.DESCRIPTION) {
							if(field.getFieldType() == SettingsConstants.ProfileFieldType.NAME) {
								mName.setText(mUser.getDisplayName());
							} else {
								fillInfosField(field);
							}
						}
					}
					else
						fillInfosField(field);
				}
			}
		}

	}

	/**
	 * Picks the value by field type; any other type looks up the user's attribute by field id. A
	 * row is added only when the value is a valid string, so empty attributes produce no row. It
	 * is protected, so subclasses can override it.
	 */
	protected void fillInfosField(GBPublicProfileFieldCommon field)
	{
		String value = null;
		SettingsConstants.ProfileFieldType type = field.getFieldType();

		switch (type) {
			case NAME:
				value = mUser.getDisplayName();
				break;
			case LOCATION:
				value = mUser.getLocation();
				break;
			case DESCRIPTION:
				value = mUser.getDescription();
				break;
			default:
				value = mUser.getInternAttribWithId(field.getFieldId());
				break;
		}

		if (Utils.isStringValid(value))
		{
			field.initFieldWithData(value);
			field.setFieldClickable(mSectionId);
			mInfosContainer.addView(field);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		refreshUI();
	}

	@Override
	public void onSocialButtonClick(String url) {
		if (getActivity() == null)
			return;
		NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(
				GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
		IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
	}

	private void openChatConversationActivity() {
		// Checks login, non-null user and not-self again, since both the click handler and the
		// login result lead here.
		if (mUser != null && GBAppUser.instance().isValidClassicUser()  &&
				!GBAppUser.instance().getUserId().contentEquals(mUser.getUnformattedId())) {
			ChatDetailActivity.startActivity(getActivity(), Settings.getChatSectionId(), mUser);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// If the viewer is still not logged in after returning, for example after backing out of
		// login, nothing happens.
		if (requestCode == 2001) {
			if (GBAppUser.instance().isValidClassicUser()) { //User is logged in
				// A spinner blocks the screen while the blocked-user list is fetched, so the
				// decision below uses the fetched list.
				ProgressDialog progressDialog = new ProgressDialog(requireActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.show();
				GBChatApiManager.instance().getBlockedUsersAsync(new GBChatApiManager.GBChatApiSimpleListener() {
					@Override
					public void onRequestSuccess() {
						progressDialog.dismiss();
						if (mUser == null) return;
						// A blocked user hides the chat button instead of opening the chat.
						if (ChatUtils.INSTANCE.isUserBlocked(GBChatApiManager.instance().getBlockedUsersFromCache(), mUser.getUnformattedId())) {
							sendMessageButton.setVisibility(View.GONE);
						} else {
							openChatConversationActivity();
						}

					}
					@Override
					public void onRequestFailed() {
						// When the fetch fails, the decision falls back to whatever blocked list
						// is already cached.
						progressDialog.dismiss();
						if (ChatUtils.INSTANCE.isUserBlocked(GBChatApiManager.instance().getBlockedUsersFromCache(), mUser.getUnformattedId())) {
							sendMessageButton.setVisibility(View.GONE);
						} else {
							openChatConversationActivity();
						}
					}
				});
			}
		}
	}
}
