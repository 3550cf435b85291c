package com.obvizo.v2.modules.classicV3.interfaces

import android.content.Context
import androidx.fragment.app.Fragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment

/**
 * API available publically in [GBClassicV3UserLogin]
 *
 */
interface IClassicV3UserLogin {
    /**
     * Builds the login screen for a section; the nullable return type lets the implementation
     * return no fragment.
     */
    fun createLoginFragment(sectionId: String, showFragmentNavbar: Boolean, isOptionalLogin: Boolean): SimpleNavbarFragment?

    fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment?

    /**
     * Start the Login view Activity to allow user to log in
     *
     * @param sectionId the section to which to go back after login
     * @param isLoginMandatory indicates true if login is mandatory(root login) and context is an instance of blank activity
     * @param closeAppOnBackPressed indicates true if the app should close when back is clicked in case it's a mandatory root login
     */
    fun openLoginView(context: Context, sectionId: String, isLoginMandatory: Boolean = false, closeAppOnBackPressed: Boolean = false)

    /**
     * Lets core code recognise the module's fragments without depending on their concrete classes.
     */
    fun isFragmentInstanceOf(fragment: Fragment): Boolean
}
