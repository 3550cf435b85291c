/*
 * Builds the social-style login screen, styling each view from Settings and labelling it with
 * Languages strings, inside the container supplied by LoginV3BaseFragment. onCreateView inflates
 * the login layout into the base content view, then onViewCreated finds the views, fills and
 * styles them, and wires the buttons. The connect button runs validateLoginFields and, only if it
 * passes, hands the typed login and password to ClassicUserAuthenticationManager.doLogin. The
 * forgot-password, signup and skip buttons lead to their own activity or manager call, and
 * ajustViewWithNavbar keeps the form below the fragment navbar when one is shown.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.obvizo.v2.classicV3.R
import com.obvizo.v2.R as CoreR
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.InsetPosition
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.applySystemInsetAsPadding
import com.obvizo.v2.core.common.utils.ui.setPaddingTop
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.GBTextViewExtraSpacing
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator
import com.obvizo.v2.core.common.views.material.edittext.validators.GBPasswordWhiteSpaceInputValidator
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings

class LoginV3SocialFragment : LoginV3BaseFragment() {

    private val layoutId = R.layout.loginv3_social_view

    private lateinit var mLoginContainer: FrameLayout
    private lateinit var mLoginEditText: GBTextField
    private lateinit var mPasswordEditText: GBTextField

    /**
     * Builds and returns a separate fragment, so the instance it is called on is left unchanged;
     * the navbar and optional-login flags go into the arguments bundle and are also set directly
     * on the new instance's fields.
     */
    fun newInstance(
        pSectionId: String,
        showFragmentNavbar: Boolean,
        isOptionalLogin: Boolean
    ): LoginV3SocialFragment{
        val newFragment = LoginV3SocialFragment()
        val bundle = newFragment.createBundle(pSectionId, -1)
        bundle.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
        bundle.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE,isOptionalLogin)
        newFragment.arguments = bundle
        newFragment.mShowFragmentNavbar = showFragmentNavbar
        newFragment.mIsOptionalLogin = isOptionalLogin
        return newFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is true, so the login layout becomes a child of the base class's
        // contentView, and the base view is what gets returned.
        inflater.inflate(layoutId, contentView,true)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The observer set up here only fires once the view lifecycle is at least started, and by
        // then mLoginContainer (assigned below) has been set.
        ajustViewWithNavbar()

        val loginFieldsView: GBLinearLayout = view.findViewById(R.id.view_login_fields)
        loginFieldsView.setIsRtl(Settings.gbsettingsIsrtl)


        val loginScrollView:View = view.findViewById(R.id.login_scrollview)
        // Pads the scroll view by the bottom system inset so the last fields can scroll clear of
        // the system navigation bar.
        applySystemInsetAsPadding(loginScrollView,InsetPosition.BOTTOM)

        mLoginContainer = view.findViewById(R.id.view_login_container)
        mLoginEditText = view.findViewById(R.id.view_login_edit)
        mPasswordEditText = view.findViewById(R.id.view_login_password_edit)
        val backgroundView = view.findViewById<ImageView>(R.id.view_login_background)
        val logoView = view.findViewById<ImageView>(R.id.view_login_logo)
        val titleView = view.findViewById<GBTextViewExtraSpacing>(R.id.view_login_title)
        val baselineView = view.findViewById<GBTextView>(R.id.view_login_baseline)
        val connectButton = view.findViewById<GBButtonIcon>(R.id.view_login_button)
        val forgotPasswordButton = view.findViewById<GBButton>(R.id.view_login_forgot_pass_button)
        val leftLineView = view.findViewById<View>(R.id.view_login_left_line)
        val rightLineView = view.findViewById<View>(R.id.view_login_right_line)
        val orTextView = view.findViewById<TextView>(R.id.view_login_or_text)
        val signupButton = view.findViewById<GBButton>(R.id.view_login_signup_button)
        val serviceButton = view.findViewById<GBTextView>(R.id.view_login_terms_of_service)
        val skipButton = view.findViewById<GBButton>(R.id.view_login_skip_button)


        //   Setting view
        //   Background
        var backgroundColor = Settings.gbsettingsLoginBackgroundcolor
        // A colour of 0 is treated as unset, so the gradient fallback becomes white instead of
        // fully transparent.
        if (backgroundColor == 0)
            backgroundColor = Color.WHITE
        val dataManager = DataManager.instance()
        backgroundView.setImageDrawable(
            dataManager.getSettingsDrawable(
                Settings.gbsettingsLoginEffectbackgroundimageImageurl))
        // The settings image is drawn over this gradient or colour background, which shows
        // wherever the image does not cover it.
        backgroundView.background = UiUtils.getGradientOrColorDrawable(Settings.gbsettingsLoginBackgroundcolorgradient, backgroundColor)

        //   Baseline
        val baseline = Settings.gbsettingsLoginBaseline
        // Without a valid baseline the view keeps its layout visibility and gets no text.
        if (Utils.isStringValid(baseline)) {
            baselineView.visibility = View.VISIBLE
            baselineView.setGBSettingsFont(Settings.gbsettingsLoginBaselinefont)
            baselineView.text = baseline
        }

        //   Logo
        val logoUrl = Settings.gbsettingsLoginLogoImageurl
        val title = Settings.gbsettingsLoginTitle
        // A valid logo URL wins over the title, so the title shows only when there is no logo, and
        // neither shows when both are missing.
        if (Utils.isStringValid(logoUrl)) {
            logoView.visibility = View.VISIBLE
            logoView.setImageBitmap(dataManager.getSettingsBitmap(logoUrl))
        } else if (Utils.isStringValid(title)) {
            titleView.visibility = View.VISIBLE
            titleView.setGBSettingsFont(Settings.gbsettingsLoginTitlefont)
            val gradientSettings = Settings.gbsettingsLoginTitlefontColorgradient
            if (gradientSettings.isEnabled) {
                titleView.setGBSettingsGradient(gradientSettings)
            }
            titleView.text = title
        }

        //   Login edit text
        mLoginEditText.setGBSettingsField(Settings.gbsettingsLoginLoginField, Settings.gbsettingsIsrtl)
        mLoginEditText.title = Languages.getLoginV3Email()
        // Validators added here are run later by forceInputValidation in validateLoginFields to
        // show the field's error text.
        mLoginEditText.inputValidators.add(GBEmailInputValidator())

        // Prefills only when autofill is on and a last valid login is stored, so a null value
        // leaves the field as it is.
        if (Settings.gbsettingsLoginAutofilllogin) {
            val lastLogin = GBApiUserHelper.lastValidLogin
            if (lastLogin != null) {
                mLoginEditText.text = lastLogin
            }
        }

        mLoginEditText.spacingEnabled = true

        //   Password edit text
        mPasswordEditText.setGBSettingsField(Settings.gbsettingsLoginPasswordField, Settings.gbsettingsIsrtl)
        mPasswordEditText.title = Languages.getLoginV3Password()
        // Both validators apply: the field must not be empty and must pass the white-space check.
        mPasswordEditText.inputValidators.add(GBMandatoryFieldInputValidator())
        mPasswordEditText.inputValidators.add(GBPasswordWhiteSpaceInputValidator())


        //   Connect button
        try {
            // A styling failure is logged and skipped, so the button still gets its text and click
            // handler below.
            val buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(connectButton)
            buttonHelper.styleButtonWithLevel(1, Settings.gbsettingsLoginLoginbutton)
        } catch (e: Exception) {
            GBLog.e(SimpleNavbarFragment.TAG, e.message)
        }

        // The localized Connect string is passed in as the default used by the settings lookup.
        connectButton.setText(Settings.getGbsettingsLoginLoginbuttontext(Languages.getLoginV3Connect()))
        connectButton.setOnClickListener {
            // Reads both fields again after validation passes, so the typed values are sent as
            // they are, without trimming.
            if (validateLoginFields()) {
                val login = mLoginEditText.text.toString()
                val password = mPasswordEditText.text.toString()
                ClassicUserAuthenticationManager.doLogin(login, password, mIsOptionalLogin)
            }
        }

        //   Forgot password button
        val normalButtonProperty = Settings.gbsettingsLoginTextfont
        forgotPasswordButton.setTextColor(normalButtonProperty.color)
        // With no background the button draws as plain text, matching the other text-style
        // buttons.
        forgotPasswordButton.background = null
        forgotPasswordButton.text = Languages.getLoginV3ForgotPassword()
        // Passing the current typeface keeps the configured font family and only adds italic.
        forgotPasswordButton.setTypeface(forgotPasswordButton.typeface, Typeface.ITALIC)
        forgotPasswordButton.setOnClickListener {
            val intentActivity = LoginForgotPasswordV3Activity()
            intentActivity.startActivity(requireContext());
        }

        //   Line layouts
        leftLineView.setBackgroundColor(normalButtonProperty.color)
        rightLineView.setBackgroundColor(normalButtonProperty.color)

        //   Or textView
        orTextView.setTextColor(normalButtonProperty.color)
        orTextView.text = Languages.getOr()

        //   Signup part
        val breakContainer = view.findViewById<LinearLayout>(R.id.view_login_break_container)

        // When signup is disabled, the break container is hidden and the signup and terms views
        // are left in their layout state.
        if (Settings.gbsettingsLoginSignupenabled) {
            breakContainer.visibility = View.VISIBLE
            //   Signup button
            signupButton.visibility = View.VISIBLE
            signupButton.setGBSettingsFont(normalButtonProperty)
            // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            val buttonFontSize = signupButton.resources.getDimensionPixelSize(CoreR.dimen.login_not_registered_font_size)
            signupButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonFontSize.toFloat())
            signupButton.text =  Languages.getLoginV3NotYetRegistered() + " " + Languages.getLoginV3Signup()
            signupButton.background = null
            signupButton.setOnClickListener {
                val intent = SignupV3Activity()

                intent.startActivity(requireActivity(), mIsOptionalLogin);
            }

            //   Service button
            val serviceButtonLinkColor = normalButtonProperty.color
            serviceButton.visibility = View.VISIBLE
            serviceButton.setGBSettingsFont(normalButtonProperty)
            serviceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(CoreR.dimen.login_terms_font_size).toFloat())
            serviceButton.setLinkTextColor(serviceButtonLinkColor)
            // Clickable spans in the terms text only respond to taps once LinkMovementMethod is
            // set.
            serviceButton.setMovementMethod(LinkMovementMethod.getInstance())

            serviceButton.text =  LoginV3Utils.getLoginSpannableTerms()
            // Exposes the clickable spans to accessibility services so they can be reached without
            // touch.
            ViewCompat.enableAccessibleClickableSpanSupport(serviceButton);
        } else {
            breakContainer.visibility = View.GONE
        }

        //   Skip part
        val sectionType = Settings.getGbsettingsSectionsType(mSectionId)!!
        if (showSkipButton(sectionType)) {
            try {
                val buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(skipButton)
                // Level 3 styling sets the skip button apart from the connect button, which uses
                // level 1.
                buttonHelper.styleButtonWithLevel(3, Settings.gbsettingsLoginSkipbutton)
            } catch (e: Exception) {
                GBLog.e(SimpleNavbarFragment.TAG, e.message)
            }

            skipButton.visibility = View.VISIBLE
            skipButton.text =  Languages.getLoginV3Skip()
            skipButton.setOnClickListener {
                ClassicUserAuthenticationManager.userHasSkippedLogin(true)
            }
        }

        // Keep the soft keyboard hidden
        requireActivity().window.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }


    /**
     * With a navbar, the top padding follows each height change, for example a 56 px navbar plus a
     * 16 px gutter gives 72 px; without one, the navbar is hidden and no padding is added.
     */
    fun ajustViewWithNavbar(){
        if (mShowFragmentNavbar) {
            mNavbar.navbarHeightLiveData.observe(viewLifecycleOwner, { height ->
                setPaddingTop(mLoginContainer,height + resources.getDimensionPixelOffset(CoreR.dimen.common_gutter))
            })
        } else {
            mNavbar.visibility = View.GONE
        }
    }
    /**
     * Checks the login first and returns at the first failure, so one tap flags at most one field.
     * For example, an empty login fails isStringValid, and the password is not checked at all.
     */
    fun validateLoginFields() : Boolean {
        val login: String = mLoginEditText.text.toString()
        val password: String = mPasswordEditText.text.toString()


        // The pattern needs a local part that does not start with a dot, then "@", a domain, and a
        // final part of 2 to 10 letters; any white space in the login also fails.
        if (!Utils.isStringValid(login) || !Utils.isRegexValid(login, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$")
            || Utils.containsWhiteSpace(login)
        ) {

            // Feedback fires only when the field is not already in error, so repeated taps on a
            // field already in error do not replay it.
            if (!mLoginEditText.isError){
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mLoginEditText)
            }
            // Forcing validation makes the field's attached validators show their own error
            // message.
            mLoginEditText.forceInputValidation()
            return false
        }

        // Only an empty password is refused here, matching the field's own mandatory validator,
        // so forcing validation shows the matching message.
        if (!Utils.isStringValid(password)) {
            if (!mPasswordEditText.isError){
                ImmersiveFeedbackManager.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, mPasswordEditText)

            }

            mPasswordEditText.forceInputValidation()

            return false
        }

        // Reached only when both checks pass; the connect handler then calls doLogin.
        return true
    }

}
