/*
 * Builds the short login screen in two stages. onCreateView inflates the screen's layout into the
 * base fragment's contentView. onViewCreated then paints the container, adds the login form as a
 * child fragment and sets up the sign-up button. The optional-login flag is kept in the arguments
 * and in mIsOptionalLogin, and the login form and the sign-up activity both receive it.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings

/**
 * The short login screen: the login form (LoginV3Fragment) on the login background colour, with a
 * sign-up link under it when sign-up is enabled.
 */
class LoginV3ShortFragment : LoginV3BaseFragment() {

    private val layoutId = R.layout.loginv3_short_fragment

    /**
     * It is called on an instance but returns a fresh fragment. The two flags are written both
     * into the arguments bundle and straight into the new fragment's fields.
     */
    fun newInstance(pSectionId: String, showFragmentNavbar: Boolean, isOptionalLogin: Boolean): LoginV3ShortFragment {
        val newFragment = LoginV3ShortFragment()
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
        // With attachToRoot true, the layout is added under contentView. This must follow
        // super.onCreateView, which builds the view that holds contentView.
        inflater.inflate(layoutId, contentView, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A setting of 0 falls back to white. That colour, together with the gradient setting,
        // builds the container's drawable.
        var backgroundColor = Settings.getGbsettingsLoginBackgroundcolor()
        if (backgroundColor == 0)
            backgroundColor = Color.WHITE
        view.findViewById<View>(R.id.view_login_short_container).background =
            UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), backgroundColor)

        // A restored child fragment manager already holds the form after recreation. This check
        // keeps a second LoginV3Fragment from being stacked in the container.
        if (childFragmentManager.findFragmentById(R.id.view_login_form_container) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.view_login_form_container, LoginV3Fragment().newInstance(mIsOptionalLogin))
                .commit()
        }

        // When sign-up is off, the button keeps whatever visibility the layout gives it.
        if (Settings.getGbsettingsLoginSignupenabled()) {
            view.findViewById<GBButton>(R.id.view_login_signup_button).apply {
                visibility = View.VISIBLE
                setGBSettingsFont(Settings.getGbsettingsLoginTextfont())
                background = null
                text = Languages.getLoginV3NotYetRegistered() + " " + Languages.getLoginV3Signup()
                // The sign-up activity gets the same optional-login flag as the form.
                setOnClickListener { SignupV3Activity().startActivity(requireActivity(), mIsOptionalLogin) }
            }
        }
    }
}
