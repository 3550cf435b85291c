/*
 * Tests that the advanced profile fragment switches from its logged-out view to its logged-in view
 * when an account is created while it is shown. The fragment comes from the classic fragment
 * factory and is added to a bare activity. The test first clears any session left in the user
 * store, checks the login prompt, then creates an account and waits for the logged-in view and its
 * email.
 */
package com.obvizo.v2.classicV3.core.users.profile

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3FragmentFactory
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.SettingsConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.obvizo.v2.Await.idleUntil

@RunWith(AppTestRunner::class)
class ProfileListAdvancedTest {

    @Test
    fun theProfileOffersTheLoginWhenLoggedOutAndShowsTheAccountOnceLoggedIn() {
        // The user store may still hold a session from an earlier test. The fragment has to start
        // logged out for the first checks to mean anything.
        if (UserV3StoreManagement.selectorStore.isLoggedIn == true) {
            ClassicUserAuthenticationManager.doLogout()
            idleUntil("an earlier session ends") { UserV3StoreManagement.selectorStore.isLoggedIn != true }
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The "profile" id and the advanced template type pick which profile fragment the factory
        // builds.
        val fragment = GBClassicV3FragmentFactory().createProfileAdvancedFragment("profile", SettingsConstants.TemplateType.PROFILE_ADVANCED_CLASSIC)
        // `commitNow` adds the fragment synchronously, so its views exist right after this line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val notLogged = activity.findViewById<View>(R.id.profile_not_logged_view)!!
        val logged = activity.findViewById<View>(R.id.profile_logged_view)!!
        assertEquals(View.VISIBLE, notLogged.visibility)
        assertEquals(View.GONE, logged.visibility)
        // `isShown` checks the button and every ancestor for visibility, not only the button's own
        // flag.
        assertTrue(activity.findViewById<View>(R.id.profile_login_btn)!!.isShown)

        // Creating the account also logs it in. That is the change the fragment has to react to
        // without being reopened.
        ClassicUserAuthenticationManager.doCreate("Carla", "carla.profile@mail.example", "password123", true, false)
        // Both the view and the store are awaited, because either may update first.
        idleUntil("the logged-in profile shows") { logged.visibility == View.VISIBLE && UserV3StoreManagement.selectorStore.user?.email == "carla.profile@mail.example" }
        assertEquals(View.GONE, notLogged.visibility)
        // The email shown is read from inside the logged-in view, so a stale value elsewhere
        // cannot pass the check.
        assertEquals("carla.profile@mail.example", logged.findViewById<GBTextView>(R.id.profile_email)!!.text.toString())
    }
}
