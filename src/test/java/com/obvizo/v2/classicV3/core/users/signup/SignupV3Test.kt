/*
 * Tests the sign-up screen reached from the profile login screen. The first test checks that the
 * email and password titles and the sign-up button read. It then requires the terms checkbox
 * before an account is created, shown by a toast and an unchanged store, and after checking the
 * box it waits for the new user to be logged in with the form closed. The second test recreates
 * the sign-up screen and counts its form fragments. Both reach the screen through the login
 * screen's sign-up button, using the V3Steps `opened` helper to get each screen started by the one
 * before.
 */
package com.obvizo.v2.classicV3.core.users.signup

import android.app.Activity
import android.os.Looper
import android.widget.CheckBox
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.Views
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.V3Steps.idleUntil
import com.obvizo.v2.classicV3.core.users.V3Steps.opened
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.signup.activities.SignupV3Activity
import com.obvizo.v2.classicV3.core.users.signup.fragments.SignupV3Fragment
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SignupV3Test {

    /** The login screen's sign-up form: its fields' titles and its button read on the page, and it creates the account once the terms are accepted. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSignupFormOfTheLoginScreenReadsAndCreatesTheAccountOnlyOnceTheTermsAreAccepted() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An empty section id stands in when the settings give no profile section.
        ProfileLoginV3Activity().startActivity(host, Settings.getProfileSectionId() ?: "", false, false)
        val login = opened(ProfileLoginV3Activity::class.java, host)
        login.findViewById<GBButton>(R.id.view_login_signup_button)!!.performClick()
        val signup = opened(SignupV3Activity::class.java, login)
        for (field in listOf(R.id.view_signup_email_edit, R.id.view_signup_password_edit)) {
            // The title drawn outside each text field is what is checked, not the field's input.
            val title = signup.findViewById<GBTextField>(field)!!.titleOutView
            assertTrue("${title.text} reads", Views.reads(title))
        }
        // `Views.reads` judges the drawn button. It relies on the native graphics mode set on this
        // test.
        assertTrue("the sign-up button reads", Views.reads(signup.findViewById(R.id.view_signup_button)))

        val email = "dora.signup@mail.example"
        signup.findViewById<GBTextField>(R.id.view_signup_email_edit)!!.text = email
        // The 11-character password keeps the terms checkbox as the only thing that can block the
        // first attempt.
        signup.findViewById<GBTextField>(R.id.view_signup_password_edit)!!.text = "lighthouse8"
        val register = signup.findViewById<GBButtonIcon>(R.id.view_signup_button)!!
        register.performClick()
        // Draining the main looper lets the refusal toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Languages.getLoginV3MustAgreeWithTerms(), ShadowToast.getTextOfLatestToast())
        // `isLoggedIn` may be null, so it is compared with `== true` and null counts as logged
        // out.
        assertFalse(UserV3StoreManagement.selectorStore.isLoggedIn == true)

        signup.findViewById<CheckBox>(R.id.view_signup_terms_checkbox)!!.isChecked = true
        register.performClick()
        // The login and the form's closing are awaited together, since either may happen first.
        idleUntil("the new account is logged in and the form closes") { UserV3StoreManagement.selectorStore.isLoggedIn == true && signup.isFinishing }
        assertEquals(email, UserV3StoreManagement.selectorStore.user?.email)
    }

    /** Recreated (a rotation), the sign-up screen holds one form, not the restored one and a new one. */
    @Test
    fun aRecreatedSignupScreenHoldsOneForm() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProfileLoginV3Activity().startActivity(host, Settings.getProfileSectionId() ?: "", false, false)
        val login = opened(ProfileLoginV3Activity::class.java, host)
        login.findViewById<GBButton>(R.id.view_login_signup_button)!!.performClick()
        val signup = opened(SignupV3Activity::class.java, login)
        // The sign-up screen is rebuilt from the intent that opened it, then recreated as in a
        // configuration change.
        val recreated = Robolectric.buildActivity(SignupV3Activity::class.java, signup.intent).setup().recreate().get()
        // The count covers the whole fragment manager, so a restored form plus a new one would
        // give 2.
        assertEquals(1, recreated.supportFragmentManager.fragments.count { it is SignupV3Fragment })
    }
}
