/*
 * Builds a login screen in its short layout form. The base fragment inflates the shared root, then
 * this class adds its own layout and fills in the login, skip and signup buttons, the background,
 * the baseline, the logo or title, and the terms, all from Settings. Both primary buttons open
 * LoginOrSignupActivity with a boolean that differs between them. Skipping records the choice in
 * GBApiUserManager and then notifies the listener given to newInstance. The navbar flag is stored
 * in both the arguments and a field, and recoverBundle restores it from the bundle.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.core.users.v1.login.LoginUtils;
import com.obvizo.v2.core.users.v1.login.activities.LoginOrSignupActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class UserLoginShortFragment extends UserLoginFragment {
    /**
     * Layout resource added to the base fragment's content view in onCreateView.
     */
    private static final int ID = R.layout.login_view_short;
    /**
     * Container whose bottom padding onScreenStateChanged updates; it is assigned in onCreateView
     * and is null before then.
     */
    private RelativeLayout mLoginContentView;

    /**
     * No-argument constructor the framework needs for recreation; newInstance is the path that
     * supplies the arguments.
     */
    public UserLoginShortFragment() {
    }

    /**
     * Only the section ID and the navbar flag go into the arguments; the listener lives in a
     * field, so after system recreation it is null unless set again.
     */
    public static UserLoginShortFragment newInstance(String sectionId, GBUserApiLoginListener listener, boolean showNavbar) {
        UserLoginShortFragment fragment = new UserLoginShortFragment();
        Bundle args = fragment.createBundle(sectionId, -1);
        args.putBoolean("showFragmentNavbar", showNavbar);
        fragment.setArguments(args);
        // Keeps the field in step with the argument; recoverBundle later reads the same key from a
        // bundle.
        fragment.mShowFragmentNavbar = showNavbar;
        fragment.mGBUserApiLoginListener = listener;
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // Defaults to false when the key is missing, which hides the navbar.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the base layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the specific Login layout.
        inflater.inflate(ID, getContentView(), true);

        // Resolved after inflation because this container lives in the short login layout added
        // just above.
        mLoginContentView = view.findViewById(R.id.short_login_content);

        GBButton loginButton = view.findViewById(R.id.login_login_button);
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));
        // A failure while styling is only logged, leaving the button with its default look rather
        // than failing the whole screen.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(loginButton)
                    .styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        } catch (Exception e) {
            GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
        }
        // Puts the button in the selected state, which affects any state-dependent drawables or
        // colors it uses.
        loginButton.setSelected(true);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false opens the activity in the mode used for logging in; the signup button
                // passes true.
                LoginOrSignupActivity.startActivity(getActivity(), false);
            }
        });

        // Taken from the base fragment's root view, since the background sits outside the login
        // layout.
        ImageView bgView = mRootView.findViewById(R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // A color value of 0 is treated as unset and replaced with white, for example an empty
        // setting gives a white backdrop.
        if (backgroundColor == 0) {
            backgroundColor = Color.WHITE;
        }
        Drawable backgroundImage = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
        // The image is set as view content, layered above the gradient or color background applied
        // next.
        bgView.setImageDrawable(backgroundImage);
        bgView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        // Display the login baseline.
        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline appears only for a valid string.
        if (Utils.isStringValid(baseline)) {
            GBTextView baselineView = view.findViewById(R.id.login_baseline);
            baselineView.setVisibility(View.VISIBLE);
            baselineView.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont());
            baselineView.setText(baseline);
        }

        // Display either the logo or title.
        String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
        String title = Settings.getGbsettingsLoginTitle();
        // Shows at most one of the logo and the title; a valid logo URL wins, and the title is
        // used only as a fallback.
        if (Utils.isStringValid(logoUrl)) {
            ImageView logoView = view.findViewById(R.id.login_logo);
            logoView.setVisibility(View.VISIBLE);
            Bitmap logo = DataManager.instance().getSettingsBitmap(logoUrl);
            logoView.setImageBitmap(logo);
        } else if (Utils.isStringValid(title)) {
            GBTextView titleView = view.findViewById(R.id.login_title);
            titleView.setVisibility(View.VISIBLE);
            titleView.setGBSettingsFont(Settings.getGbsettingsLoginTitlefont());
            GBSettingsGradient gradient = Settings.getGbsettingsLoginTitlefontColorgradient();
            // Without an enabled gradient, the title keeps the color from its font setting.
            if (gradient.isEnabled()) {
                titleView.setGBSettingsGradient(gradient);
            }
            titleView.setText(title);
        }

        // Initialize the Skip button.
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(mSectionId);
        GBButton skipButton = view.findViewById(R.id.login_skip_button);
        // Whether skipping is offered depends on the section type, as judged by the inherited
        // showSkipButton.
        if (showSkipButton(sectionType)) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setText(Languages.getSkip());
            try {
                GBButtonGlobalStyleHelper.startHelperButton(skipButton)
                        .styleButtonWithLevel(3, Settings.getGbsettingsLoginSkipbutton());
            } catch (Exception e) {
                GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
            }
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The skipped flag is set before the listener check, so it is stored even when
                    // no listener exists.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });
        }

        // When the navbar is shown, the skip button's top margin is the navbar height plus a
        // gutter and is updated each time the height changes; otherwise the navbar is hidden and
        // the system top inset is used as the margin.
        if (mShowFragmentNavbar) {
            mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), navbarHeight ->
                    UiUtilsExtKt.setTopMargin(skipButton, navbarHeight + getResources().getDimensionPixelOffset(R.dimen.common_gutter)));
        } else {
            mNavbar.setVisibility(View.GONE);
            UiUtilsExtKt.applySystemInsetAsMargin(skipButton, InsetPosition.TOP);
        }

        // Init the signup button and terms if necessary.
        boolean isSignupEnabled = Settings.getGbsettingsLoginSignupenabled();
        // Signup button and terms are both skipped when signup is disabled.
        if (isSignupEnabled) {
            GBButton signupButton = view.findViewById(R.id.login_signup_button);
            signupButton.setVisibility(View.VISIBLE);
            signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getSignup()));
            // Selected state is applied here, as it is on the login button.
            signupButton.setSelected(true);
            try {
                GBButtonGlobalStyleHelper.startHelperButton(signupButton)
                        .styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
            } catch (Exception e) {
                GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
            }
            signupButton.setOnClickListener(clickedView -> LoginOrSignupActivity.startActivity(getActivity(), true));

            GBSettingsFont termsFont = Settings.getGbsettingsLoginTextfont();
            GBTextView termsView = view.findViewById(R.id.login_terms_of_service);
            termsView.setVisibility(View.VISIBLE);
            termsView.setGBSettingsFont(termsFont);
            // The terms size is set in pixels from the dimension resource.
            termsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_terms_font_size));
            // Link color matches the terms font color.
            termsView.setLinkTextColor(termsFont.getColor());
            termsView.setText(LoginUtils.getSpannableTerms(Languages.getLoginV3Terms()));
            // Required for tapping the clickable spans in the terms; the next call makes those
            // spans reachable through accessibility services.
            termsView.setMovementMethod(LinkMovementMethod.getInstance());
            ViewCompat.enableAccessibleClickableSpanSupport(termsView);
        }

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // Padding equals the common padding plus the section's bottom inset, for example 16 px
        // plus 48 px gives 64 px.
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        padding += InsetsManager.INSTANCE.getInsetValue(mSectionId, true, false, false, true);
        UiUtilsExtKt.setPaddingBottom(mLoginContentView, padding);
    }

    @Override
    protected boolean getForceNavigationBarToTransparent() {
        // Always true, so the navigation bar is forced transparent over the login background.
        return true;
    }
}
