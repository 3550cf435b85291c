/*
 * Builds the signed-in user's profile screen for one section. The screen has an avatar header with
 * an optional banner, the name and description, social account buttons, and a tab bar over a pager
 * holding up to two tabs ("my account" and "my info"). onCreateView inflates the layout into the
 * navbar fragment's content view and styles the settings and edit buttons from section settings.
 * It then creates the tab control once and fills the header only when a user is logged in.
 * onResume refreshes the header, works out again which tabs should exist, and rebuilds the tab
 * labels only when that choice changed. It hands the same choice to the inner pager adapter, which
 * rebuilds its fragments in the same order as the labels so that tab index and page index always
 * match. Taps on a tab reach the pager through notifyChangeSorting, and swipes in the pager move
 * the tab selection back.
 */
package com.obvizo.v2.core.users.v1.profile.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils.NavigationAnimationType;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.common.views.sorting.SortingTabBlock;
import com.obvizo.v2.core.common.views.sorting.SortingTabCapsule;
import com.obvizo.v2.core.common.views.sorting.SortingTabMaterial;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.core.users.v1.profile.views.GBSocialAccountButton;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ModuleType;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;
import com.obvizo.v2.data.SettingsConstants.TabTemplate;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class ProfileListClassicFragment extends SimpleNavbarFragment implements GBSocialAccountButton.SocialButtonListener, RootActivity.SortingChangeListener {

    private static final String TAG = "ProfileListClassicFragment";

    private static final int ID = R.layout.profile_classic;

    private ObservableScrollView scrollView;

    private RoundedImageView mProfilePicture;

    private GBTextView mName;
    private GBTextView mDescription;
    private FlexboxLayout mSocialContainer;
    private FrameLayout mProfileTabsContainer;
    private FrameLayout mProfileTabsBackground;
    private SortingTab mTabs;
    private ViewPager mTabsPager;
    private ImageView mProfilePictureBackground;
    private View mProfilePictureBackgroundOverlay;
    private TabsFragmentPagerAdapter mPagerAdapter;

    /**
     * Section list colour with the section's list opacity already applied; it is computed once in
     * onCreateView and painted on the tabs background.
     */
    private int mListBackgroundColor;
    /**
     * The tab choice last applied by onResume; both start false, so the first onResume that finds
     * any tab wanted rebuilds the labels even though onCreateView already built them.
     */
    private boolean mShowMyAccount;
    private boolean mShowMyInfo;

    public ProfileListClassicFragment() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * The section id is stored in the argument bundle through createBundle; the second argument is
     * passed as -1.
     */
    public static ProfileListClassicFragment newInstance(String sectionId) {
        ProfileListClassicFragment fragment = new ProfileListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is the navbar fragment's root; with attachToRoot set, inflate returns the content
        // view it was attached to, so v is that container, and lookups through either reach the
        // profile layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(ID, getContentView(), true);

        GBSettingsButton settingsButton = Settings.getGbsettingsSectionsEditbutton(mSectionId);
        ImageView settingsIcon = null;

        // The settings icon sits in one of two layout slots depending on whether avatars are
        // allowed; only the chosen one is styled and made visible.
        if (Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            settingsIcon = (ImageView) v.findViewById(R.id.profile_settings_button_avatar);
        } else {
            settingsIcon = (ImageView) v.findViewById(R.id.profile_settings_button_no_avatar);
        }

        settingsIcon.setContentDescription(Languages.getAccessibilityUserSettingsOpenButton());
        // The icon background reuses the edit-button settings: an oval gradient when the gradient
        // is enabled, otherwise a solid oval in the button's background colour, and the icon is
        // tinted with the button's title colour.
        GBSettingsGradient gbGradientInfo = settingsButton.getBackground().getGradient();
        if (gbGradientInfo.isEnabled()) {
            settingsIcon.setBackground(gbGradientInfo.generateOvalDrawable());
        } else {
            settingsIcon.setBackground(UiUtils.createOvalBackground(settingsButton.getBackground().getColor()));
        }
        settingsIcon.setColorFilter(settingsButton.getTitleColor());
        settingsIcon.setVisibility(View.VISIBLE);
        settingsIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProfileListSettingsClassicActivity.startActivity(getActivity(), mSectionId);
            }
        });

        scrollView = (ObservableScrollView) view.findViewById(R.id.profile_scrollview);
        // Disabling clip-to-padding lets the scrolled content draw inside the scroll view's
        // padding area instead of being cut off at it.
        scrollView.setClipToPadding(false);
        attachNavbarToScroll(scrollView);
        mProfilePicture = (RoundedImageView) view.findViewById(R.id.profile_picture);
        mProfilePicture.setContentDescription(Languages.getAccessibilityUserProfileShowAvatarButton());
        mProfilePicture.setImageRadius(1.0f);

        mName = (GBTextView) v.findViewById(R.id.profile_name);
        mName.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));

        mDescription = (GBTextView) v.findViewById(R.id.profile_description);
        mDescription.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));

        mProfilePictureBackground = (ImageView) view.findViewById(R.id.profile_background);
        mProfilePictureBackgroundOverlay = (View) view.findViewById(R.id.background_overlay);

        RelativeLayout profileTopContainer = (RelativeLayout) view.findViewById(R.id.profile_top_container);
        // Pushes the header down by the navbar height so the avatar is not drawn under the navbar.
        UiUtilsExtKt.applyNavbarHeightAsMarginTop(profileTopContainer, mNavbar);

        GBButton changePictureButton = (GBButton) v.findViewById(R.id.profile_picture_change_button);
        // The edit button is either removed from layout or styled at level 1 from the same
        // settings button used for the settings icon, and it opens the profile edit screen for
        // this section.
        if (Settings.getGbsettingsSectionsHideeditbutton(mSectionId)) {
            changePictureButton.setVisibility(View.GONE);
        } else {
            changePictureButton.setText(Languages.getEditYourProfile());
            GBButtonGlobalStyleHelper.startHelperButton(changePictureButton)
                    .styleButtonWithLevel(1, settingsButton);

            changePictureButton.setOnClickListener(v1 -> ProfileListEditActivity.startActivity(getActivity(), mSectionId));
        }

        mListBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // The tabs background holds both the tab bar and the pager, so this colour sits behind all
        // tab content.
        mProfileTabsBackground = (FrameLayout) v.findViewById(R.id.profile_tabs_background);
        mProfileTabsBackground.setBackgroundColor(mListBackgroundColor);
        mProfileTabsContainer = (FrameLayout) v.findViewById(R.id.profile_tabs_container);

        mSocialContainer = (FlexboxLayout) v.findViewById(R.id.social_accounts_container);

        // Order matters here: mProfileTabsContainer must already be found because
        // initializeProfileTabs adds the tab view to it, and mTabs must exist before
        // updateProfileTabs clears and fills it.
        mTabs = initializeProfileTabs();
        updateProfileTabs(shouldDisplayMyAccount(), shouldDisplayMyInfo());
        mTabsPager = (ViewPager) v.findViewById(R.id.profile_tabs_pager);
        // Child fragment manager is used because the tab pages are nested inside this fragment;
        // the adapter stays empty until onResume calls setCurrentTabs.
        mPagerAdapter = new TabsFragmentPagerAdapter(getChildFragmentManager());
        mTabsPager.setAdapter(mPagerAdapter);
        mTabsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {
                // The bounds check keeps a page index from selecting a tab that does not exist;
                // each accepted change also triggers the tab-switch feedback.
                if (position >= 0 && position < mTabs.getSize()) {
                    mTabs.setSelection(position);
                    ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.SWITCHTAB, mTabs);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The header is filled only for a logged-in user here; onResume calls refreshUI again,
        // which also handles the logged-out case.
        if (GBApiUserManager.instance().isLoggedIn()) {
            refreshUI();
        }

        return view;
    }

    /**
     * The "my account" tab is wanted when push history is enabled for the section and a non-empty
     * device token is stored, or when the chat, loyalty or couponing module is present. For
     * example, push history on with no stored token and none of the three modules present gives
     * false.
     */
    private boolean shouldDisplayMyAccount() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String deviceToken = sharedPreferences.getString("deviceToken", "");

        return (Settings.getGbsettingsSectionsDisplaypushhistory(mSectionId) && Utils.isStringValid(deviceToken)) || Settings.isModulePresent(ModuleType.CHAT) ||
                Settings.isModulePresent(ModuleType.LOYALTY) || Settings.isModulePresent(ModuleType.COUPONING);
    }

    /**
     * The "my info" tab is wanted only when at least one non-hidden field has a value that would
     * appear inside it. The loop stops at the first such field; with fields [NAME, hidden
     * LOCATION, custom attribute with a value] it returns true on the third.
     */
    private boolean shouldDisplayMyInfo() {
        GBProfileFieldBaseUIParemeters uiParams = GBProfileFieldBaseUIParemeters.generateParametersForSection(mSectionId);
        boolean readableFieldExists = false;

        final int fieldCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < fieldCount; i++) {
            // Each field object is built from section settings only to read its state and type;
            // none is added to a view.
            GBProfileFieldCommon profileField = GBProfileUtils.createProfileField(getActivity(), mSectionId, i, uiParams);

            if (profileField.getFieldState() != ProfileFieldState.HIDDEN) {
                boolean isFieldEmpty;
                if (profileField instanceof GBProfileFieldBasic) {
                    // Name and description are shown in the header, not in the info tab
                    if (profileField.getFieldType() == ProfileFieldType.DESCRIPTION || profileField.getFieldType() == ProfileFieldType.NAME) {
                        isFieldEmpty = true;
                    } else {
                        isFieldEmpty = !isFieldFilled(profileField);
                    }
                } else {
                    // Non-basic fields skip the NAME/DESCRIPTION exclusion and are judged only by
                    // whether the user has a value for them.
                    isFieldEmpty = !isFieldFilled(profileField);
                }
                if (!isFieldEmpty) {
                    readableFieldExists = true;
                    break;
                }
            }
        }

        return readableFieldExists;
    }

    /**
     * NAME reads the display name, while LOCATION and DESCRIPTION read dedicated fields of the
     * classic user. Every other type is looked up among the user's internal attributes by the
     * field's id, and an empty or invalid string counts as unfilled.
     */
    private boolean isFieldFilled(GBProfileFieldCommon profileField) {
        switch (profileField.getFieldType()) {

            case NAME:
                return Utils.isStringValid(GBAppUser.instance().getDisplayName());
            case LOCATION:
                return Utils.isStringValid(GBAppUser.instance().getClassicUser().getLocation());
            case DESCRIPTION:
                return Utils.isStringValid(GBAppUser.instance().getClassicUser().getDescription());

            default:
                return Utils.isStringValid(GBAppUser.instance().getClassicUser().getInternAttribWithId(profileField.getFieldId()));
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        super.onScreenStateChanged(state);

        // The bottom system inset becomes the tabs background's bottom padding, and the other
        // three paddings are kept as they are, so the pager content stays clear of the system bar.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(),
                true, true, false, true);

        mProfileTabsBackground.setPadding(mProfileTabsBackground.getPaddingLeft(),
                mProfileTabsBackground.getPaddingTop(), mProfileTabsBackground.getPaddingRight(), bottomInset);
    }

    private void refreshUI() {
        GBLog.d(TAG, "refreshing profile");

        if (GBApiUserManager.instance().isLoggedIn()) {
            refreshProfile();
            refreshSocialInfos();
            refreshProfileInfos();
        } else {
            // For a logged-out user nothing in the header is reset; only the navbar's right-side
            // buttons are removed.
            mNavbar.removeRightButtons();
        }
    }

    private void refreshProfile() {
        // The overlay is 30% opaque only when the profile section allows avatars, shows the photo
        // as banner, and the user has a picture URL; in every other case it is fully opaque. Note
        // that this condition reads the profile section's settings, while the colour comes from
        // this section.
        mProfilePictureBackgroundOverlay.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionsOverlaycolor(mSectionId),
                Settings.getGbsettingsSectionsAllowavatar(Settings.getProfileSectionId()) && Settings.getGbsettingsSectionsProfilephotoasbanner(Settings.getProfileSectionId()) &&
                        Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl()) ? 0.3f : 1.0f));

        if (Settings.getGbsettingsSectionsAllowavatar(mSectionId)) {
            mProfilePicture.setVisibility(View.VISIBLE);

            if (Utils.isStringValid(GBAppUser.instance().getClassicUser().getProfilePictureUrl())) {
                // The avatar shows the bundled placeholder until the remote picture loads.
                DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(),
                        mProfilePicture, DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));

                // The banner loads the same picture URL into the background image; the three
                // boolean flags are passed to the loader as given.
                if (Settings.getGbsettingsSectionsProfilephotoasbanner(mSectionId)) {
                    mProfilePictureBackground.setVisibility(View.VISIBLE);
                    DataManager.instance().loadItemImage(GBAppUser.instance().getClassicUser().getProfilePictureUrl(),
                            mProfilePictureBackground, null, true, true, true);
                    mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
                }
                // The tap passes the avatar's on-screen position and size to the detail screen,
                // with y given before x, so the picture can animate out from where it sits.
                mProfilePicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int[] screenLocation = new int[2];
                        view.getLocationOnScreen(screenLocation);
                        PictureDetailWithAnimationActivity.startActivity(getActivity(), mSectionId, screenLocation[1],
                                screenLocation[0], view.getWidth(), view.getHeight(), GBAppUser.instance().getClassicUser().getProfilePictureUrl());
                    }
                });
            } else {
                // Without a picture the banner bitmap is cleared and the overlay stays visible;
                // its opacity is 1.0 here because the URL check above also fails.
                mProfilePicture.setImageBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder));
                mProfilePictureBackground.setImageBitmap(null);
                mProfilePictureBackgroundOverlay.setVisibility(View.VISIBLE);
            }
        } else {
            // When avatars are disallowed the overlay's visibility is left unchanged; only its
            // colour was set above.
            mProfilePicture.setVisibility(View.GONE);
            mProfilePictureBackground.setVisibility(View.GONE);
        }
    }

    private void refreshSocialInfos() {
        int socialButtonMargins = getResources().getDimensionPixelOffset(R.dimen.userprofile_socialbutton_margins);

        // Clearing first keeps repeated refreshes from onResume from stacking duplicate buttons.
        mSocialContainer.removeAllViews();

        final int socialCount = Settings.getGbsettingsSectionsSocialCount(mSectionId);
        for (int i = 0; i < socialCount; i++) {
            String socialType = Settings.getGbsettingsSectionsSocialType(mSectionId, i);
            String socialUrl = GBAppUser.instance().getClassicUser().getAccountUrlWithSocialService(socialType);

            // A button is added only for services where the user has an account URL. For example,
            // with three services configured and one URL set, one button appears and the container
            // is shown; with none set, the container is removed from layout.
            if (Utils.isStringValid(socialUrl)) {
                GBSocialAccountButton socialButton = new GBSocialAccountButton(getActivity());
                socialButton.initUI(Settings.getGbsettingsSectionsSocialIconImageurl(mSectionId, i),
                        Settings.getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(mSectionId, i), Settings.getGbsettingsSectionsSocialOncolor(mSectionId, i),
                        Color.GRAY, socialUrl, false, socialType, this);

                // Every button gets the fixed social-button height and the same margin on all four
                // sides, and its width wraps its content so the flexbox can wrap buttons onto new
                // lines.
                ViewGroup.MarginLayoutParams layoutParams =
                        new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                getContext().getResources().getDimensionPixelSize(R.dimen.userprofile_socialbutton_height));
                layoutParams.topMargin = socialButtonMargins;
                layoutParams.bottomMargin = socialButtonMargins;
                layoutParams.leftMargin = socialButtonMargins;
                layoutParams.rightMargin = socialButtonMargins;
                socialButton.setLayoutParams(layoutParams);

                mSocialContainer.addView(socialButton);
            }
        }

        if (mSocialContainer.getChildCount() > 0) {
            mSocialContainer.setVisibility(View.VISIBLE);
        } else {
            mSocialContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The header texts are set only if NAME or DESCRIPTION appears among the configured fields;
     * otherwise the text views keep whatever they already show.
     */
    private void refreshProfileInfos() {

        final int fieldCount = Settings.getGbsettingsSectionsFieldsCount(mSectionId);
        for (int i = 0; i < fieldCount; i++) {
            ProfileFieldType profileFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(mSectionId, i);
            if (profileFieldType == ProfileFieldType.DESCRIPTION) {
                mDescription.setText(GBAppUser.instance().getClassicUser().getDescription());
            } else if (profileFieldType == ProfileFieldType.NAME) {
                mName.setText(GBAppUser.instance().getDisplayName());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The header is refreshed first, and only then are both tab conditions computed again,
        // because a field or token may have changed while another screen was open.
        refreshUI();

        boolean showMyAccount = shouldDisplayMyAccount();
        boolean showMyInfos = shouldDisplayMyInfo();

        // Tab labels are rebuilt only when the choice changed, which also resets the selection to
        // the first tab.
        if (mShowMyAccount != showMyAccount || mShowMyInfo != showMyInfos) {
            updateProfileTabs(showMyAccount, showMyInfos);
        }

        // The adapter compares against its own last choice, so it rebuilds pages only on a real
        // change; it is called on every resume because it starts empty.
        mPagerAdapter.setCurrentTabs(showMyAccount, showMyInfos);

        mShowMyAccount = showMyAccount;
        mShowMyInfo = showMyInfos;
    }

    @Override
    public void onSocialButtonClick(String url) {
        // The activity may already be gone when the callback arrives, and the browser launch needs
        // it.
        if (getActivity() != null) {
            GBLinkContextBundle linkContext = GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId);
            NavigationAnimationType animationType = NavigationAnimationUtils.getAnimationType(linkContext);
            IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animationType);
        }
    }

    @Override
    public void notifyChangeSorting(int position) {
        // A tab tap moves the pager, and the pager's listener then sets the same selection back on
        // the tab control.
        mTabsPager.setCurrentItem(position);
    }

    /**
     * CAPSULE and BLOCK templates get their own tab styles; any other template falls back to the
     * material style.
     */
    private SortingTab initializeProfileTabs() {
        final TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);

        SortingTab sortingTab = null;

        switch (tabTemplate) {
            case CAPSULE:
                sortingTab = new SortingTabCapsule(getActivity());
                break;
            case BLOCK:
                sortingTab = new SortingTabBlock(getActivity());
                break;
            default:
                sortingTab = new SortingTabMaterial(getActivity());
                break;
        }

        mProfileTabsContainer.addView(sortingTab);

        return sortingTab;
    }

    private void updateProfileTabs(boolean showMyAccount, boolean showMyInfos) {

        mTabs.clearAllViews();

        // Labels are added as account first, then info, which is the same order the adapter uses
        // for pages, so label index and page index match.
        List<String> tabsList = new ArrayList<>();
        if (showMyAccount) {
            tabsList.add(Languages.getMyaccount());
        }
        if (showMyInfos) {
            tabsList.add(Languages.getMyinfos());
        }

        if (!tabsList.isEmpty()) {
            mTabs.initUIWithTabsName(getActivity(), mSectionId, this, tabsList);
            mTabs.setSelection(0);

            // With one tab the tab bar is hidden but the background stays visible, because the
            // pager still shows that single page; with no tabs both are hidden.
            if (tabsList.size() > 1) {
                mProfileTabsContainer.setVisibility(View.VISIBLE);
            } else {
                mProfileTabsContainer.setVisibility(View.GONE);
            }

            mProfileTabsBackground.setVisibility(View.VISIBLE);
        } else {
            mProfileTabsContainer.setVisibility(View.GONE);
            mProfileTabsBackground.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        // Always reports the navbar as collapsed for this screen.
        return true;
    }

    /**
     * Holds the current page fragments and the choice they were built for; both flags start false,
     * so a first call asking for no tabs leaves the list empty.
     */
    private class TabsFragmentPagerAdapter extends FragmentPagerAdapter {

        private boolean mShowMyAccount;
        private boolean mShowMyInfo;
        private final List<Fragment> mTabsList = new ArrayList<>();

        public TabsFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setCurrentTabs(boolean showMyAccount, boolean showMyInfo) {
            if (mShowMyAccount != showMyAccount || mShowMyInfo != showMyInfo) {
                // Fresh fragment instances are created on every change instead of editing the old
                // list.
                mTabsList.clear();

                if (showMyAccount) {
                    mTabsList.add(ProfileTabFragment.newInstance(ProfileTabType.MY_ACCOUNT.getTabValue(), mSectionId));
                }
                if (showMyInfo) {
                    mTabsList.add(ProfileTabFragment.newInstance(ProfileTabType.MY_INFO.getTabValue(), mSectionId));
                }

                mShowMyAccount = showMyAccount;
                mShowMyInfo = showMyInfo;

                notifyDataSetChanged();
            }
        }

        /**
         * The id is the fragment instance's hash, so pages built after a rebuild get new ids and
         * the base adapter does not reuse a fragment it stored under the old id.
         */
        @Override
        public long getItemId(int position) {
            return mTabsList.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and recreate every page whenever
            // notifyDataSetChanged is called, so a rebuilt list is always shown.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return mTabsList.get(position);
        }

        @Override
        public int getCount() {
            return mTabsList.size();
        }
    }
}
