/*
 * A Robolectric test of the subscriber path to the premium episode: it creates an account, buys
 * the premium_monthly subscription through the billing flow, then opens the pager at that episode
 * and plays it. The steps run in order. App info, the new account and the subscription are each
 * awaited in their stores before the next step starts, so the page is built for a user who already
 * holds the subscription. The page is then polled until its sound reports the full version. The
 * sticker stays visible while the paywall overlay is gone, and play is checked against the shared
 * player state.
 */
package com.obvizo.v2.core.sounds

import android.app.Activity
import android.view.View
import com.obvizo.v2.Await
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.GBSubscriptionManager
import com.obvizo.v2.classicV3.core.users.data.ClassicUserAuthenticationManager
import com.obvizo.v2.classicV3.core.users.data.store.UserV3StoreManagement
import com.obvizo.v2.core.common.music.GBSoundPlayerManager
import com.obvizo.v2.core.common.music.MediaSessionServiceShadows
import com.obvizo.v2.core.common.music.MusicTestHost
import com.obvizo.v2.core.common.music.MusicTestHost.playerState
import com.obvizo.v2.core.common.music.MusicTestHost.waitFor
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.sounds.detail.activities.SoundPodcastDetailToolbarAndroidActivity
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.googleplaybilling.standin.PlayBillingStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** A subscriber opens the premium episode: its full version comes, without the paywall, and plays. */
@RunWith(AppTestRunner::class)
@Config(shadows = [MediaSessionServiceShadows.Session::class, MediaSessionServiceShadows.Controller::class, MediaSessionServiceShadows.Controls::class])
class PremiumPodcastTest {

    @Test
    fun aSubscriberListensToThePremiumEpisode() {
        // The billing helper is reset before this test's approval is set, so the purchase flow
        // meets only what this test prepares.
        PlayBillingStandIn.reset()
        waitFor("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        ClassicUserAuthenticationManager.doCreate("Sam", "sam.podcast@mail.example", "password123", true, false)
        // The purchase is made only after the user store holds the new account's email, so the
        // subscription is tied to that user.
        waitFor("the account opens") { UserV3StoreManagement.selectorStore.user?.email == "sam.podcast@mail.example" }
        // The approval for premium_monthly is set before the purchase flow for the same product is
        // launched.
        PlayBillingStandIn.approveNextPurchase("premium_monthly")
        // A bare Activity built on the spot is enough to host the purchase flow.
        GBSubscriptionManager.launchPurchaseFlow(Robolectric.buildActivity(Activity::class.java).setup().get(), "premium_monthly")
        // Comparing against a one-item list requires the user to hold exactly this subscription
        // and no other.
        waitFor("Sam subscribes") { UserV3StoreManagement.selectorStore.userSubscriptions == listOf("premium_monthly") }

        // The music service is bound before the pager opens, so the later play click reaches a
        // running service.
        MusicTestHost.bindMusicService(60_000)
        val podcasts = Await.sectionItems("podcasts")
        val premium = podcasts.indexOfFirst { it.unformattedId == "403" }
        val intent = NavigationAndDetailsFactory.createSoundDetailIntent("podcasts", podcasts, premium,
            RuntimeEnvironment.getApplication(), Settings.getGbsettingsSectionsService("podcasts"), -1, null)
        val pager = Robolectric.buildActivity(SoundPodcastDetailToolbarAndroidActivity::class.java, intent).setup().get()
        // A local helper that is run again on each poll, because the fragment or its view may not
        // exist yet when first asked.
        fun page() = pager.supportFragmentManager.fragments.filterIsInstance<BaseSoundDetailFragment>()
            .firstOrNull { it.sound.id == "sound403" && it.view != null }
        // isFullVersion turning true shows that the subscriber's version reached the page; the ==
        // true form also treats a null page or sound as not yet.
        waitFor("the page shows the full version") { page()?.sound?.isFullVersion == true }
        // requireView throws if the view is gone by the time it is read after the poll.
        val view = page()!!.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.view_sound_premium_sticker)!!.visibility)
        // The sticker is visible but the overlay is gone: the episode is still marked premium, yet
        // the paywall is lifted for this user.
        assertEquals(View.GONE, view.findViewById<View>(R.id.view_sound_obstrusive_view)!!.visibility)

        view.findViewById<View>(R.id.player_play)!!.performClick()
        waitFor("the episode plays") { playerState().status == PlayerStatus.PLAYING }
        assertEquals("sound403", GBSoundPlayerManager.getCurrentSoundPlaying()!!.id)
    }
}
