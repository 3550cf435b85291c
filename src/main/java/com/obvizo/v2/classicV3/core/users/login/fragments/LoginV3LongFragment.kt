/*
 * Adds a settings-driven login layout onto LoginV3BaseFragment's view. onCreateView inflates this
 * layout into the base's contentView. onViewCreated fills in the background, the optional logo and
 * baseline, embeds a LoginV3Fragment as the child form, and shows the sign-up button and terms
 * when sign-up is enabled. newInstance is called on an instance and returns a different,
 * configured one.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.utils.LoginV3Utils
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * The long login screen: the login settings' background, logo and baseline above the login form
 * (LoginV3Fragment), then the sign-up link and the terms.
 */
class LoginV3LongFragment : LoginV3BaseFragment() {

    private val layoutId = R.layout.loginv3_long_fragment

    /**
     * The options go both into the arguments bundle, which survives recreation of the fragment,
     * and into the fields, which only hold for this instance.
     */
    fun newInstance(pSectionId: String, showFragmentNavbar: Boolean, isOptionalLogin: Boolean): LoginV3LongFragment {
        val newFragment = LoginV3LongFragment()
        val bundle = newFragment.createBundle(pSectionId, -1)
        bundle.putBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, showFragmentNavbar)
        bundle.putBoolean(IS_OPTIONAL_LOGIN_BUNDLE, isOptionalLogin)
        newFragment.arguments = bundle
        newFragment.mShowFragmentNavbar = showFragmentNavbar
        newFragment.mIsOptionalLogin = isOptionalLogin
        return newFragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // With attachToRoot true the layout goes inside contentView, and the base's root view is
        // what gets returned.
        inflater.inflate(layoutId, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dataManager = DataManager.instance()
        var backgroundColor = Settings.getGbsettingsLoginBackgroundcolor()
        // A color of 0, which is transparent black, is replaced by white.
        if (backgroundColor == 0)
            backgroundColor = Color.WHITE
        view.findViewById<ImageView>(R.id.view_login_background).apply {
            setImageDrawable(dataManager.getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl()))
            // The settings image is drawn over this gradient-or-color background.
            background = UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)
        }

        val logoUrl = Settings.getGbsettingsLoginLogoImageurl()
        // The logo and baseline are only made visible here, so without a valid setting they stay
        // as the layout declares them.
        if (Utils.isStringValid(logoUrl)) {
            view.findViewById<ImageView>(R.id.view_login_logo).apply {
                visibility = View.VISIBLE
                setImageBitmap(dataManager.getSettingsBitmap(logoUrl))
            }
        }

        val baseline = Settings.getGbsettingsLoginBaseline()
        if (Utils.isStringValid(baseline)) {
            view.findViewById<GBTextView>(R.id.view_login_baseline).apply {
                visibility = View.VISIBLE
                setGBSettingsFont(Settings.getGbsettingsLoginBaselinefont())
                text = baseline
            }
        }

        // The login form itself is shared with the other templates.
        if (childFragmentManager.findFragmentById(R.id.view_login_form_container) == null) {
            // The null check stops a second form being added after recreation, since the child
            // fragment manager restores the earlier one.
            childFragmentManager.beginTransaction()
                .add(R.id.view_login_form_container, LoginV3Fragment().newInstance(mIsOptionalLogin))
                .commit()
        }

        // The sign-up button and the terms are shown together, and only when sign-up is enabled.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            view.findViewById<GBButton>(R.id.view_login_signup_button).apply {
                visibility = View.VISIBLE
                setGBSettingsFont(Settings.getGbsettingsLoginTextfont())
                // Removing the default background makes the button read as a text link.
                background = null
                text = Languages.getLoginV3NotYetRegistered() + " " + Languages.getLoginV3Signup()
                // Passes the optional-login flag on to the sign-up screen.
                setOnClickListener { SignupV3Activity().startActivity(requireActivity(), mIsOptionalLogin) }
            }
            view.findViewById<GBTextView>(R.id.view_login_terms_of_service).apply {
                visibility = View.VISIBLE
                setGBSettingsFont(Settings.getGbsettingsLoginTextfont())
                // The movement method is needed for the links in the spannable terms to respond to
                // taps.
                movementMethod = LinkMovementMethod.getInstance()
                text = LoginV3Utils.getLoginSpannableTerms()
            }
        }
    }
}
