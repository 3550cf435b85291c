/*
 * Builds the classic V3 login screens: the login fragment variant chosen by the configured login
 * template, the change-password fragment, and the full login activity. It also tells callers
 * whether a fragment belongs to the login fragment family.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context

import androidx.fragment.app.Fragment

import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginChangePasswordV3Fragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3BaseFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3LongFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3ShortFragment
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginV3SocialFragment
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3UserLogin

class GBClassicV3UserLogin : IClassicV3UserLogin {

    private val TAG = GBClassicV3UserLogin::class.java.simpleName

    override fun createLoginFragment(
            sectionId: String,
            showFragmentNavbar: Boolean,
            isOptionalLogin: Boolean
    ): SimpleNavbarFragment {
        val loginTemplate = Settings.getGbsettingsLoginTemplate()
        GBLog.i(TAG, "TemplateType $loginTemplate" + " sectionId " + sectionId)
        // SHORT, SOCIAL and LONG each map to their own fragment, and any other value falls back to
        // the long form; every variant receives the same three arguments unchanged.
        return when (loginTemplate) {
            SettingsConstants.LoginTemplate.SHORT -> LoginV3ShortFragment().newInstance(sectionId, showFragmentNavbar, isOptionalLogin)
            SettingsConstants.LoginTemplate.SOCIAL -> LoginV3SocialFragment().newInstance(sectionId, showFragmentNavbar, isOptionalLogin)
            SettingsConstants.LoginTemplate.LONG -> LoginV3LongFragment().newInstance(sectionId, showFragmentNavbar, isOptionalLogin)
            else -> LoginV3LongFragment().newInstance(sectionId, showFragmentNavbar, isOptionalLogin)
        }
    }

    /**
     * userId and jwt are passed through in this order to the change-password fragment.
     */
    override fun createForgotPasswordFragment(userId: String, jwt: String): SimpleNavbarFragment {
        return LoginChangePasswordV3Fragment().newInstance(
            userId,
            jwt,
        )
    }

    override fun openLoginView(
            context: Context,
            sectionId: String,
            isLoginMandatory: Boolean,
            closeAppOnBackPressed: Boolean
    ) {
        // A throwaway activity instance is created only to call its startActivity helper, which
        // receives the caller's context and both flags.
        ProfileLoginV3Activity().startActivity(context, sectionId, isLoginMandatory, closeAppOnBackPressed)
    }

    override fun isFragmentInstanceOf(fragment: Fragment): Boolean {
        // True for LoginV3BaseFragment and any subclass of it.
        return (fragment is LoginV3BaseFragment)
    }
}
