/*
 * Drives the settings list screen, reached by signing up and tapping the profile's settings link.
 * It checks four behaviours: toggling the distance unit, forcing a settings update, text showing
 * against its page, and holding one list fragment after recreation. V3Steps does the shared work
 * of creating the account, finding cells by type and title, and polling the main looper. The
 * update test relies on Settings.getDocument returning the same object across launches until the
 * cache-delete row is tapped. The drawing tests run in native graphics mode, so the pixels read
 * back are the ones actually drawn.
 */
package com.obvizo.v2.classicV3.core.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.Views
import com.obvizo.v2.classicV3.core.settings.activities.SettingsListV3Activity
import com.obvizo.v2.classicV3.core.settings.fragments.SettingsListV3Fragment
import com.obvizo.v2.classicV3.core.settings.views.SettingsListDistanceUnitCell
import com.obvizo.v2.classicV3.core.settings.views.SettingsListV3Cell
import com.obvizo.v2.classicV3.core.users.V3Steps.find
import com.obvizo.v2.classicV3.core.users.V3Steps.idleUntil
import com.obvizo.v2.classicV3.core.users.V3Steps.openProfileLink
import com.obvizo.v2.classicV3.core.users.V3Steps.signedInProfile
import com.obvizo.v2.classicV3.core.users.V3Steps.withText
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.data.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class SettingsListV3Test {

    /**
     * Each caller passes a different email, so every test signs up its own account through
     * signedInProfile.
     */
    private fun openAppSettings(email: String) =
        openProfileLink(signedInProfile(email), Languages.getProfileV3LinksSettings(), SettingsListV3Activity::class.java)

    private fun tap(settings: Activity, title: String) {
        // withText matches a cell whose subtree holds a TextView with exactly that title; the !!
        // makes a missing row fail the test at once.
        find(settings.window.decorView, SettingsListV3Cell::class.java, withText(title))!!.performClick()
    }

    @Test
    fun theDistanceUnitChosenIsTheOneDistancesAreShownIn() {
        val settings = openAppSettings("lea.units@mail.example")
        val cell = find(settings.window.decorView, SettingsListDistanceUnitCell::class.java)!!
        // The stored preference is read before the tap, so the test works from either starting
        // unit.
        val miles = Utils.useMilesFromPreferences()
        cell.performClick()
        assertEquals(!miles, Utils.useMilesFromPreferences())
        // For example, if the app starts on miles, one click must leave the label showing the
        // KILOMETERS language string.
        val shown = if (miles) SettingsListDistanceUnitCell.DistanceUnit.KILOMETERS else SettingsListDistanceUnitCell.DistanceUnit.MILES
        assertEquals(shown.languageString, cell.distanceUnitTextView.text.toString())
        // A second click must restore the first value, which shows the cell toggles rather than
        // always setting one unit.
        cell.performClick()
        assertEquals(miles, Utils.useMilesFromPreferences())
    }

    private fun startTheApp() {
        // The splash is built with an empty Intent, so it takes the plain launch path; the wait
        // ends once it has started its next activity.
        val splash = Robolectric.buildActivity(SplashscreenActivity::class.java, Intent()).setup().get()
        idleUntil("the launcher opens the root") { shadowOf(splash).nextStartedActivity != null }
    }

    @Test
    fun forcingTheSettingsUpdateMakesTheNextStartTakeTheServersCopy() {
        startTheApp()
        // The document object is captured after one start, so later checks compare identity rather
        // than content.
        val document = Settings.getDocument()
        startTheApp()
        // assertSame checks identity: a second ordinary start must keep the very same document
        // object.
        assertSame("a copy no newer than the app's is left", document, Settings.getDocument())

        // Tapping the cache-delete row is what forces the update; the toast confirms the tap was
        // handled before the app is started again.
        tap(openAppSettings("nora.update@mail.example"), Languages.getProfileV3SettingsCacheDelete())
        assertEquals(Languages.getYourAppWillUpdate(), ShadowToast.getTextOfLatestToast())
        startTheApp()
        // After the forced update, the next start must replace the document object.
        assertNotSame(document, Settings.getDocument())
    }

    /** The settings' rows read on the screen's page (the bundled profile section gives no appsettings colours), as drawn past a title's end. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theSettingsRowsReadOnTheirPage() {
        val settings = openAppSettings("ines.page@mail.example")
        // The title is found by its exact text, so the sampled point lies inside that row.
        val title = find(settings.window.decorView, TextView::class.java) { it.text.toString() == Languages.getProfileV3SettingsCacheDelete() }!!
        // The bitmap matches the decor view's size, and ARGB_8888 keeps full colour so a pixel can
        // be compared exactly with currentTextColor.
        val shot = Bitmap.createBitmap(settings.window.decorView.width, settings.window.decorView.height, Bitmap.Config.ARGB_8888)
        settings.window.decorView.draw(Canvas(shot))
        val at = IntArray(2).also { title.getLocationInWindow(it) }
        // The sample point is 2 px inside the title's right edge at its vertical middle. For a
        // title at (40, 300) measuring 200x50, that is pixel (238, 325), past the drawn text. The
        // pixel there must differ from the text colour.
        assertNotEquals(title.currentTextColor, shot.getPixel(at[0] + title.width - 2, at[1] + title.height / 2))
    }

    /** The profile's Log out row and, on a 1080x1920 screen, the distance unit chosen show below the settings' navbar (the bundled profile section gives neither colour). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLogOutRowAndTheDistanceUnitRead() {
        val profile = signedInProfile("noah.rows@mail.example")
        // The Log out row is checked on the profile screen itself, before the settings screen is
        // opened from that same profile.
        assertTrue("Log out reads", Views.reads(find(profile.window.decorView, TextView::class.java) { it.text.toString() == Languages.getProfileV3LinksLogout() }!!))
        val settings = openProfileLink(profile, Languages.getProfileV3LinksSettings(), SettingsListV3Activity::class.java)
        // The checked view is the cell's distanceUnitTextView, the label that shows the chosen
        // unit.
        assertTrue("the unit reads", Views.reads(find(settings.window.decorView, SettingsListDistanceUnitCell::class.java)!!.distanceUnitTextView))
    }

    /** Recreated (a rotation), the settings screen holds its one list, not the restored one and a new one. */
    @Test
    fun aRecreatedSettingsScreenHoldsOneSettingsList() {
        val settings = openAppSettings("rita.rotate@mail.example")
        // The activity is rebuilt from the opened screen's intent, so it gets the same extras.
        // recreate() then destroys it and restores its saved fragments.
        val recreated = Robolectric.buildActivity(SettingsListV3Activity::class.java, settings.intent).setup().recreate().get()
        // Counting SettingsListV3Fragment instances catches a new list being added on top of the
        // restored one.
        assertEquals(1, recreated.supportFragmentManager.fragments.count { it is SettingsListV3Fragment })
    }
}
