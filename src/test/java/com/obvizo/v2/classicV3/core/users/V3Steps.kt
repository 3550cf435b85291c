/*
 * Shared steps for the account tests: a polling wait, a depth-first view search with a text
 * matcher, opening the next started activity, and building a signed-in profile screen. The steps
 * chain together. signedInProfile creates the account and hosts the profile fragment.
 * openProfileLink then clicks a cell by its title, and opened waits for the intent that click
 * started and builds that activity. Each wait idles the main looper, so posted work and LiveData
 * updates run between checks.
 */
package com.obvizo.v2.classicV3.core.users

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.classicV3.core.users.profile.views.ProfileListCell
import com.obvizo.v2.classicV3.module.implementations.GBClassicV3FragmentFactory
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Steps the account tests share: waiting for the app's background work, finding views, a signed-in profile. */
object V3Steps {

    fun idleUntil(what: String, done: () -> Boolean) {
        // The deadline is 20 s from now. The condition is checked before each idle, so a condition
        // that is already true returns without idling.
        val deadline = System.currentTimeMillis() + 20000
        while (!done()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError(what)
            // This runs the queued main-thread tasks, then sleeps 20 ms so background threads can
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * The search is depth-first pre-order: the root is tested before its children, and children
     * left to right. The first match in that order wins, and the result is null when nothing
     * matches.
     */
    fun <T : View> find(root: View, type: Class<T>, match: (T) -> Boolean = { true }): T? = when {
        type.isInstance(root) && match(type.cast(root)!!) -> type.cast(root)
        // firstNotNullOfOrNull stops at the first child subtree that yields a match.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), type, match) }
        else -> null
    }

    /**
     * This matches a view whose subtree, itself included, holds a TextView with exactly that text.
     * For example, a cell containing a TextView "Settings" matches withText("Settings").
     */
    fun withText(text: String): (View) -> Boolean = { view -> find(view, TextView::class.java) { it.text.toString() == text } != null }

    /** The activity `from` started next, built and shown. */
    fun <T : Activity> opened(type: Class<T>, from: Activity): T {
        var next: Intent? = null
        // nextStartedActivity is consumed on read, so the intent is stored in next inside the
        // wait.
        idleUntil("${type.simpleName} opens") { next = shadowOf(from).nextStartedActivity; next != null }
        // The step fails, naming both classes, when a different activity was started.
        if (next!!.component?.className != type.name) throw AssertionError("${next!!.component} opened instead of ${type.name}")
        // The activity is built from the captured intent, so its extras arrive. The looper is
        // idled once so its posted setup work runs.
        return Robolectric.buildActivity(type, next).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Creates an account (signed in) and shows its profile section's screen. */
    fun signedInProfile(email: String): AppCompatActivity {
        // The account is created with an empty name; only the email is checked afterwards.
        ClassicUserAuthenticationManager.doCreate("", email, "password123", true, false)
        idleUntil("the account opens") { UserV3StoreManagement.selectorStore.user?.email == email }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow adds the fragment synchronously. The !! fails when the settings give no
        // profile section id.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, GBClassicV3FragmentFactory()
            .createProfileAdvancedFragment(Settings.getProfileSectionId()!!, SettingsConstants.TemplateType.PROFILE_ADVANCED_CLASSIC)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return host
    }

    /** Taps the profile's link of that title and shows the screen it opens. */
    fun <T : Activity> openProfileLink(profile: Activity, title: String, type: Class<T>): T {
        // This clicks the first ProfileListCell whose subtree holds that exact title.
        find(profile.window.decorView, ProfileListCell::class.java, withText(title))!!.performClick()
        return opened(type, profile)
    }
}
