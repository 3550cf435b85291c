/*
 * Builds a login screen in its long layout form. The base fragment inflates the shared root, then
 * this class inflates its own layout into the content view and fills in buttons, background,
 * branding and terms from Settings. The login and signup buttons both open LoginOrSignupActivity,
 * with a boolean that differs between the two. The skip button marks the user as skipped and
 * reports success to the listener passed to newInstance. The navbar flag is kept both in the
 * arguments and in a field, so recoverBundle can restore it when the fragment is recreated.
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

public class UserLoginLongFragment extends UserLoginFragment {
    /**
     * Layout resource inflated into the base fragment's content view during onCreateView.
     */
    private static final int ID = R.layout.login_view_long;
    /**
     * Holds the login content container whose bottom padding onScreenStateChanged adjusts; it
     * stays null until onCreateView has run.
     */
    private RelativeLayout mLoginContentView;

    /**
     * Public no-argument constructor the framework uses to recreate the fragment; callers should
     * go through newInstance so the arguments are set.
     */
    public UserLoginLongFragment() {
    }

    /**
     * The listener is held only in a field and not in the arguments, so a system-recreated
     * fragment starts with a null listener, which the skip handler checks for.
     */
    public static UserLoginLongFragment newInstance(String sectionId, GBUserApiLoginListener listener, boolean showNavbar) {
        UserLoginLongFragment fragment = new UserLoginLongFragment();
        Bundle args = fragment.createBundle(sectionId, -1);
        args.putBoolean("showFragmentNavbar", showNavbar);
        fragment.setArguments(args);

        // Mirrors the argument in the field for immediate use; recoverBundle reads the same key
        // back from a bundle.
        fragment.mShowFragmentNavbar = showNavbar;
        fragment.mGBUserApiLoginListener = listener;
        return fragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // A bundle without the key yields false, which hides the fragment navbar.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the base layout.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the specific Login layout.
        inflater.inflate(ID, getContentView(), true);

        // Looked up only after the login layout has been inflated, because the container belongs
        // to that layout and not to the base one.
        mLoginContentView = view.findViewById(R.id.long_login_content);

        GBButton loginButton = view.findViewById(R.id.login_login_button);
        loginButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLogin()));
        // Styling errors are logged and swallowed, so a bad button setting leaves the button
        // unstyled instead of aborting view creation.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(loginButton)
                    .styleButtonWithLevel(1, Settings.getGbsettingsLoginLoginbutton());
        } catch (Exception e) {
            GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false here, while the signup button passes true, to choose which mode the
                // activity opens in.
                LoginOrSignupActivity.startActivity(getActivity(), false);
            }
        });

        // The background view belongs to the base fragment's root view, not to the login layout.
        ImageView bgView = mRootView.findViewById(R.id.main_background);
        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();
        // An unset color of 0 falls back to white, so a missing setting shows a white background
        // under the image instead of a transparent one.
        if (backgroundColor == 0) {
            backgroundColor = Color.WHITE;
        }
        Drawable backgroundImage = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());

        // The settings image is drawn as image content on top of the gradient or color background
        // set on the next line.
        bgView.setImageDrawable(backgroundImage);
        bgView.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor));

        // Display the login baseline.
        String baseline = Settings.getGbsettingsLoginBaseline();
        // The baseline view is made visible only when the setting holds a valid string; otherwise
        // it keeps its layout visibility.
        if (Utils.isStringValid(baseline)) {
            GBTextView baselineView = view.findViewById(R.id.login_baseline);
            baselineView.setVisibility(View.VISIBLE);
            baselineView.setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont());
            baselineView.setText(baseline);
        }

        // Display either the logo or title.
        String logoUrl = Settings.getGbsettingsLoginLogoImageurl();
        String title = Settings.getGbsettingsLoginTitle();
        // The logo takes precedence: when both a logo URL and a title are valid, only the logo is
        // shown, and the title appears only when the logo URL is invalid.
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
            // The gradient is applied only when enabled; otherwise the text keeps the color from
            // the title font.
            if (gradient.isEnabled()) {
                titleView.setGBSettingsGradient(gradient);
            }
            titleView.setText(title);
        }

        // Initialize the Skip button.
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(mSectionId);
        GBButton skipButton = view.findViewById(R.id.login_skip_button);
        // showSkipButton, inherited from the base fragment, decides from the section type whether
        // skipping is allowed.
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
                    // The skipped flag is recorded even when no listener is attached, so the
                    // choice persists in the user manager either way.
                    GBApiUserManager.instance().setHasSkipped(true);
                    if (mGBUserApiLoginListener != null) {
                        mGBUserApiLoginListener.loginSuccessful();
                    }
                }
            });

        }

        // With the navbar shown, the skip button's top margin follows the navbar height plus a
        // gutter, for example 56 px plus 16 px gives 72 px. The observer is tied to the view
        // lifecycle, so it stops when the view is destroyed.
        if (mShowFragmentNavbar) {
            mNavbar.getNavbarHeightLiveData().observe(getViewLifecycleOwner(), navbarHeight ->
                    UiUtilsExtKt.setTopMargin(skipButton, navbarHeight + getResources().getDimensionPixelOffset(R.dimen.common_gutter)));
        } else {
            // Without the navbar, the navbar is hidden and the skip button is pushed below the
            // system top inset instead.
            mNavbar.setVisibility(View.GONE);
            UiUtilsExtKt.applySystemInsetAsMargin(skipButton, InsetPosition.TOP);
        }

        // Init the signup button and terms if necessary.
        boolean isSignupEnabled = Settings.getGbsettingsLoginSignupenabled();
        // The signup button and the terms text are shown together, and only when signup is
        // enabled.
        if (isSignupEnabled) {
            GBButton signupButton = view.findViewById(R.id.login_signup_button);
            signupButton.setVisibility(View.VISIBLE);
            signupButton.setText(Settings.getGbsettingsLoginSigninbuttontext(Languages.getSignup()));
            try {
                GBButtonGlobalStyleHelper.startHelperButton(signupButton)
                        .styleButtonWithLevel(1, Settings.getGbsettingsLoginSignUpButton());
            } catch (Exception e) {
                GBLog.e(SimpleNavbarFragment.TAG, e.getMessage());
            }
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginOrSignupActivity.startActivity(getActivity(), true);
                }
            });

            GBSettingsFont termsFont = Settings.getGbsettingsLoginTextfont();
            GBTextView benefitsView = view.findViewById(R.id.login_terms_of_service);
            benefitsView.setVisibility(View.VISIBLE);
            benefitsView.setGBSettingsFont(termsFont);
            // The terms size is set in pixels from the dimension resource.
            benefitsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.login_terms_font_size));
            // Links are given the same color as the terms font so they match the surrounding text.
            benefitsView.setLinkTextColor(termsFont.getColor());
            benefitsView.setText(LoginUtils.getSpannableTerms(Languages.getLoginV3Terms()));
            // LinkMovementMethod is needed for the clickable spans to react to taps, and the
            // following call exposes those spans to accessibility services.
            benefitsView.setMovementMethod(LinkMovementMethod.getInstance());
            ViewCompat.enableAccessibleClickableSpanSupport(benefitsView);
        }

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // The bottom padding is the common padding plus the section's inset, for example 16 px
        // plus a 48 px inset gives 64 px, which keeps the content clear of the system bar.
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        padding += InsetsManager.INSTANCE.getInsetValue(mSectionId, true, false, false, true);
        UiUtilsExtKt.setPaddingBottom(mLoginContentView, padding);
    }

    @Override
    protected boolean getForceNavigationBarToTransparent() {
        // Always asks the base fragment to make the navigation bar transparent, so the login
        // background can extend behind it.
        return true;
    }
}
