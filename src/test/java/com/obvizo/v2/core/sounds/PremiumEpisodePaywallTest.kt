/*
 * A Robolectric test that opens the premium podcast episode once for each of three sound page
 * templates and checks its sticker, its paywall overlay and both paywall buttons. Each round
 * rewrites the bundled settings document with that template under the podcasts detail node, loads
 * it through Settings, and builds a new pager at the premium episode's index. The round with no
 * template name expects the view_-prefixed ids, and the two classic templates expect the sound_
 * ids. The @After hook restores the bundled settings, so the last template written does not carry
 * into other tests.
 */
package com.obvizo.v2.core.sounds

import android.view.View
import com.fasterxml.jackson.databind.node.ObjectNode
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.Await
import com.obvizo.v2.Await.idleUntil
import com.obvizo.v2.BundledSettings
import com.obvizo.v2.R
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.data.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** A non-subscriber opens the premium episode: each sound page template shows the sticker and the paywall with titled buttons. */
@RunWith(AppTestRunner::class)
class PremiumEpisodePaywallTest {

    @After
    fun restoreSettings() = BundledSettings.restore()

    @Test
    fun everySoundPageTemplateShowsTheStickerAndTheTitledPaywall() {
        // The test idles until the app info store holds its app info before it reads the section
        // or builds any page.
        idleUntil("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        val podcasts = Await.sectionItems("podcasts")
        // The intent takes a position in the section list rather than an id, so the premium
        // episode's index is looked up by its unformatted id.
        val premium = podcasts.indexOfFirst { it.unformattedId == "403" }
        // Pairs of template name and expected paywall view id; null means no contenttemplate key
        // is written, so the bundled document's own value stays in place.
        val templates = listOf(null to R.id.view_sound_obstrusive_view,
            "GBArticleContentTemplateTypeClassic" to R.id.sound_obstrusive_view,
            "GBArticleContentTemplateTypeClassicGrenadine" to R.id.sound_obstrusive_view)
        for ((template, overlayId) in templates) {
            val settings = BundledSettings.document()
            // A named template is written into the podcasts detail node after casting it to
            // ObjectNode; Jackson's at() returns a missing node for an absent path, which would
            // fail this cast.
            template?.let { (settings.at("/gbsettings/sections/podcasts/detail") as ObjectNode).put("contenttemplate", it) }
            Settings.setSettingsJson(settings.toString())
            val intent = NavigationAndDetailsFactory.createSoundDetailIntent("podcasts", podcasts, premium,
                RuntimeEnvironment.getApplication(), Settings.getGbsettingsSectionsService("podcasts"), -1, null)
            val pager = Robolectric.buildActivity(SoundPodcastDetailToolbarAndroidActivity::class.java, intent).setup().get()
            var page: View? = null
            // The page may not exist yet, or may have no view, right after setup. So the test
            // idles until a BaseSoundDetailFragment for sound403 has a view, and the predicate
            // stores that view in page as it checks.
            idleUntil("the premium page of $template shows") {
                page = pager.supportFragmentManager.fragments.filterIsInstance<BaseSoundDetailFragment>()
                    .firstOrNull { it.sound.id == "sound403" && it.view != null }?.view
                page != null
            }
            val view = page!!
            // The sticker id follows the overlay id: the classic templates use
            // sound_premium_sticker, and the unnamed one uses view_sound_premium_sticker.
            val stickerId = if (overlayId == R.id.sound_obstrusive_view) R.id.sound_premium_sticker else R.id.view_sound_premium_sticker
            assertEquals("sticker of $template", View.VISIBLE, view.findViewById<View>(stickerId)!!.visibility)
            assertEquals("paywall of $template", View.VISIBLE, view.findViewById<View>(overlayId)!!.visibility)
            // Both paywall buttons, subscription and login, must be visible and must carry text
            // that is not blank.
            for (buttonId in listOf(R.id.view_restricted_content_subscription_btn, R.id.view_restricted_content_login_btn)) {
                val button = view.findViewById<GBButtonIcon>(buttonId)!!
                assertEquals(View.VISIBLE, button.visibility)
                assertTrue("a paywall button of $template has no title", button.textView.text.isNotBlank())
            }
        }
    }
}
