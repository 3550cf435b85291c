/*
 * Covers the forgotten-password flow from the login screen to a new password, and the
 * forgotten-password screen's fragment count after recreation. The first test creates an account
 * and logs out, then requests a reset mail from the login screen. It reads the user id and token
 * from the mail StubServer recorded and opens the app through a link carrying them. Finally it
 * submits a new password on GBLoginActivity and logs in with it. Each screen is reached through
 * V3Steps.opened, which takes the intent the previous screen started, so the steps must run in
 * this order.
 */
package com.obvizo.v2.classicV3.core.users.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.obvizo.stubserver.StubServer
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.V3Steps.idleUntil
import com.obvizo.v2.classicV3.core.users.V3Steps.opened
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.login.activies.LoginForgotPasswordV3Activity
import com.obvizo.v2.classicV3.core.users.login.activies.ProfileLoginV3Activity
import com.obvizo.v2.classicV3.core.users.login.fragments.LoginForgotPasswordV3Fragment
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.views.buttons.GBButton
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.common.views.textfield.GBTextField
import com.obvizo.v2.core.users.activities.GBLoginActivity
import com.obvizo.v2.core.users.data.GBApiUserHelper
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ForgotPasswordV3Test {

    @Test
    fun aResetMailIsAskedFromTheLoginAndItsLinkSetsTheNewPassword() {
        val email = "erin.reset@mail.example"
        ClassicUserAuthenticationManager.doCreate("Erin", email, "oldpassword1", true, false)
        // the session has started through (its login is recorded after the logged-in event), so the logout follows it
        idleUntil("the account opens") { GBApiUserHelper.lastValidLogin == email }
        ClassicUserAuthenticationManager.doLogout()
        idleUntil("the session ends") { UserV3StoreManagement.selectorStore.isLoggedIn != true }

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A ProfileLoginV3Activity is created only to call its startActivity from host; opened
        // then builds the real screen from the intent that call started.
        ProfileLoginV3Activity().startActivity(host, Settings.getProfileSectionId() ?: "", false, false)
        val login = opened(ProfileLoginV3Activity::class.java, host)
        login.findViewById<GBButton>(R.id.view_login_forgot_pass_button)!!.performClick()
        val forgot = opened(LoginForgotPasswordV3Activity::class.java, login)
        forgot.findViewById<GBTextField>(R.id.view_email_edit)!!.text = email
        forgot.findViewById<GBButtonIcon>(R.id.view_btn_send)!!.performClick()
        // The wait needs both conditions: at least one mail recorded for the address, and the
        // forgotten-password screen finishing.
        idleUntil("the mail is sent and the screen closes") { StubServer.mailsTo(email).isNotEmpty() && forgot.isFinishing }

        // The mail names the account and the token; the app's link carries them to the new-password form
        val mail = Regex("user (\\d+), token (\\S+)").find(StubServer.mailsTo(email).last())!!.groupValues
        // The link names the profile section and a reset-password path after "#!section=", with
        // the captured id and token as the JWT-USER-ID and JWT values.
        val link = "gbapp://#!section=${Settings.getProfileSectionId()}/reset-password?JWT-USER-ID=${mail[1]}&JWT=${mail[2]}"
        // ACTION_VIEW with the link's Uri makes the splash handle the start as an incoming link.
        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        var rootIntent: Intent? = null
        idleUntil("the launcher opens the root") { rootIntent = shadowOf(splash).nextStartedActivity; rootIntent != null }
        @Suppress("UNCHECKED_CAST")
        val root = Robolectric.buildActivity(Class.forName(rootIntent!!.component!!.className) as Class<Activity>, rootIntent).setup().get()
        // The root is expected to start the reset form next.
        val reset = opened(GBLoginActivity::class.java, root)
        reset.findViewById<GBTextField>(R.id.view_password_edit)!!.text = "newpassword2"
        reset.findViewById<GBTextField>(R.id.view_confirm_password_edit)!!.text = "newpassword2"
        reset.findViewById<GBButtonIcon>(R.id.view_btn_change_pass)!!.performClick()
        // The form finishing is the sign that the new password was saved.
        idleUntil("the new password is saved and the form closes") { reset.isFinishing }

        // Logging in with the new password shows the reset reached the server.
        ClassicUserAuthenticationManager.doLogin(email, "newpassword2", false)
        idleUntil("the new password logs in") { UserV3StoreManagement.selectorStore.isLoggedIn == true }
        assertTrue(UserV3StoreManagement.selectorStore.user?.email == email)
    }

    /** Recreated (a rotation), the forgotten-password screen holds one form, not the restored one and a new one. */
    @Test
    fun aRecreatedForgottenPasswordScreenHoldsOneForm() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ProfileLoginV3Activity().startActivity(host, Settings.getProfileSectionId() ?: "", false, false)
        val login = opened(ProfileLoginV3Activity::class.java, host)
        login.findViewById<GBButton>(R.id.view_login_forgot_pass_button)!!.performClick()
        val forgot = opened(LoginForgotPasswordV3Activity::class.java, login)
        // The screen is built from the opened screen's intent, set up, then recreated, which
        // restores its saved fragments.
        val recreated = Robolectric.buildActivity(LoginForgotPasswordV3Activity::class.java, forgot.intent).setup().recreate().get()
        // Counting LoginForgotPasswordV3Fragment instances catches a second form added on top of
        // the restored one.
        assertEquals(1, recreated.supportFragmentManager.fragments.count { it is LoginForgotPasswordV3Fragment })
    }
}
