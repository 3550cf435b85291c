/*
 * Base for login fragments on SimpleNavbarFragment. recoverBundle reads two flags from a bundle,
 * and onCreateView uses the navbar flag to hide the navbar, so the bundle must be recovered first.
 * It reports the login title for accessibility and requests a transparent, collapsed navigation
 * bar.
 */
package com.obvizo.v2.classicV3.core.users.login.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.SettingsConstants

abstract class LoginV3BaseFragment : SimpleNavbarFragment() {

    companion object {
        /**
         * Bundle keys read by recoverBundle; each flag defaults to false when absent.
         */
        val SHOW_FRAGMENT_NAVBAR_BUNDLE  = "showFragmentNavbar"
        val IS_OPTIONAL_LOGIN_BUNDLE     = "isOptionalLogin"
    }

    var mShowFragmentNavbar    = false
    var mIsOptionalLogin       = false

    override fun recoverBundle(b: Bundle?) {
        super.recoverBundle(b)

        // A null bundle leaves both flags false.
        b?.let {
            mShowFragmentNavbar = b.getBoolean(SHOW_FRAGMENT_NAVBAR_BUNDLE, false)
            mIsOptionalLogin = b.getBoolean(IS_OPTIONAL_LOGIN_BUNDLE, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Throws if the parent returns no view.
        var view = super.onCreateView(inflater, container, savedInstanceState)!!
        // A clickable root consumes touches so they do not reach views beneath.
        view.isClickable = true

        if (!mShowFragmentNavbar) {
            mNavbar.visibility = View.GONE
        }

        return view
    }

    override fun getScreenTitleForAccessibility(): String? {
        return Languages.getLoginV3Title()
    }

    /**
     * Returns false for every module type unless a subclass overrides it.
     */
    protected open fun showSkipButton(moduleType: SettingsConstants.ModuleType): Boolean {
        return false
    }

    override fun getForceNavigationBarToTransparent(): Boolean {
        return true
    }

    override fun isNavbarCollapsed(): Boolean {
        return true
    }
}
