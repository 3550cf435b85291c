/*
 * Tests the classic login screens against the server's accounts. The first test creates an
 * account, logs it out, then logs in again through the profile login screen and afterwards through
 * the plain login screen. It checks the refusal message for a wrong password, the stored user
 * after a right one, and that each screen closes. Each screen is launched the same way: its own
 * launcher starts an intent from a bare host activity, and Robolectric builds the screen from that
 * intent. The second test recreates both screens and counts the forms in their containers.
 */
package com.obvizo.v2.classicV3.core.users.login

import android.content.Intent
import android.os.Looper
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.LoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.obvizo.v2.Await.idleUntil

@RunWith(AppTestRunner::class)
class LoginV3Test {

    @Test
    fun theLoginScreenRefusesAWrongPasswordWithTheServersErrorAndLogsInWithTheRightOne() {
        // an account older than sign-up's 8-character rule: its 7-character password still logs in
        ClassicUserAuthenticationManager.doCreate("Bob", "bob.login@mail.example", "pass123", true, false)
        // the session has started through (its login is recorded after the logged-in event), so the logout follows it
        idleUntil("the account opens") { GBApiUserHelper.lastValidLogin == "bob.login@mail.example" }
        // The logout must come before any screen opens, so the profile login screen starts logged
        // out and shows its form.
        ClassicUserAuthenticationManager.doLogout()
        // Logging out is asynchronous, so the test waits for the store's flag to clear before
        // going on.
        idleUntil("the session ends") { UserV3StoreManagement.selectorStore.isLoggedIn != true }

        // The bare host activity only exists to receive the intent that the launcher below starts.
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // A throwaway instance is created only to call its launcher method. An empty section id
        // stands in when the settings give none.
        ProfileLoginV3Activity().startActivity(host, Settings.getProfileSectionId() ?: "", false, false)
        // The intent the launcher started is read back from the host's shadow and used to build
        // the real screen.
        val started: Intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(ProfileLoginV3Activity::class.java, started).setup().get()
        // Draining the main looper lets the screen attach its login form before its fields are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val email = activity.findViewById<GBTextField>(R.id.view_login_edit)!!
        val password = activity.findViewById<GBTextField>(R.id.view_login_password_edit)!!
        val connect = activity.findViewById<GBButtonIcon>(R.id.view_login_button)!!

        email.text = "bob.login@mail.example"
        password.text = "wrongpassword"
        connect.performClick()
        // A toast is the first visible sign that the server has answered the refused login.
        idleUntil("the server refuses the password") { ShadowToast.getLatestToast() != null }
        // the server's error reads as words from the settings' languages, not as its code
        assertEquals("The password is not correct", ShadowToast.getTextOfLatestToast())
        // The store is compared with `== true` because `isLoggedIn` may be null. Null counts as
        // logged out.
        assertFalse(UserV3StoreManagement.selectorStore.isLoggedIn == true)

        password.text = "pass123"
        connect.performClick()
        idleUntil("the user is logged in") { UserV3StoreManagement.selectorStore.isLoggedIn == true }
        assertEquals("bob.login@mail.example", UserV3StoreManagement.selectorStore.user?.email)
        // Closing the screen happens after the login, so the test waits for it rather than
        // asserting at once.
        idleUntil("the login screen closes") { activity.isFinishing }
        assertTrue(activity.isFinishing)

        // the login activity's own form takes the same short password
        ClassicUserAuthenticationManager.doLogout()
        // The store must read logged out again, or the second login could pass on the old session.
        idleUntil("the session ends again") { UserV3StoreManagement.selectorStore.isLoggedIn != true }
        // This screen is built with no intent, unlike the profile login screen, and its email
        // field has a different id.
        val login = Robolectric.buildActivity(LoginV3Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        login.findViewById<GBTextField>(R.id.view_login_email_edit)!!.text = "bob.login@mail.example"
        login.findViewById<GBTextField>(R.id.view_login_password_edit)!!.text = "pass123"
        login.findViewById<GBButtonIcon>(R.id.view_login_button)!!.performClick()
        idleUntil("the user is logged in from the login activity") { UserV3StoreManagement.selectorStore.isLoggedIn == true }
        idleUntil("the login activity closes") { login.isFinishing }
    }

    /** Recreated (a rotation), each login screen holds one login form, not the restored one and a new one. */
    @Test
    fun aRecreatedLoginScreenHoldsOneLoginForm() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        ProfileLoginV3Activity().startActivity(host, Settings.getProfileSectionId() ?: "", false, false)
        // `recreate()` replays a configuration change. The restored fragment must not be joined by
        // a second one added in `onCreate`.
        val profileLogin = Robolectric.buildActivity(ProfileLoginV3Activity::class.java, shadowOf(host).nextStartedActivity).setup().recreate().get()
        LoginV3Activity().startActivity(host, false)
        val login = Robolectric.buildActivity(LoginV3Activity::class.java, shadowOf(host).nextStartedActivity).setup().recreate().get()
        for (screen in listOf(profileLogin, login))
            // Only fragments placed in the login container are counted. The class name labels the
            // assertion when it fails.
            assertEquals(screen.javaClass.simpleName, 1, screen.supportFragmentManager.fragments.count { it.id == R.id.view_login_fragment_container })
    }
}
