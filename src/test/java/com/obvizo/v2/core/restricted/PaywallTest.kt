/*
 * Shows a premium podcast's detail fragment and checks its paywall: the premium sticker, the
 * obstructive view and the login and subscribe buttons are visible, and a subscribe click starts
 * the subscription landing page. The test waits for app info, fetches the podcasts section's items
 * through a data manager listener, picks the item whose unformatted id is 403 as a GBSound, and
 * hosts the detail fragment in a bare FragmentActivity.
 */
package com.obvizo.v2.core.restricted

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.R
import com.obvizo.v2.classicV3.core.subscriptions.subscriptionlandingpage.activities.SubscriptionLandingPageActivity
import com.obvizo.v2.core.data.appinfo.store.ClassicAppInfoStoreManagement
import com.obvizo.v2.core.data.models.content.GBSound
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailFragment
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.obvizo.v2.Await.idleUntil

@RunWith(AppTestRunner::class)
class PaywallTest {

    @Test
    fun premiumContentShowsTheStickerAndThePaywallWithSubscribeAndLogIn() {
        idleUntil("the app info loads") { ClassicAppInfoStoreManagement.selectorStore.stateData?.appInfo != null }
        // The premium podcast as its section's list gives it.
        var loaded: List<com.obvizo.v2.core.data.models.content.GBItem>? = null
        // itemsNotRetrieved does nothing, so on failure loaded stays null and the wait below never
        // sees its condition met.
        DataManager.instance().getItems(object : IDataManager.ItemsListener {
            override fun itemsRetrieved(container: IDataManager.ItemsContainer) { loaded = container.items }
            override fun itemsNotRetrieved() {}
        }, "podcasts", 0, false)
        idleUntil("the podcasts load") { loaded != null }
        // first throws if no item has that id, and the cast throws if that item is not a GBSound.
        val sound = loaded!!.first { it.unformattedId == "403" } as GBSound
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, SoundPodcastDetailFragment.newInstance("podcasts", sound, 16, 0, 0)).commitNow()
        // Runs the tasks posted during the commit before any visibility is read.
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.findViewById<View>(android.R.id.content)!!
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.sound_premium_sticker)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.sound_obstrusive_view)!!.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.view_restricted_content_login_btn)!!.visibility)
        val subscribe = view.findViewById<View>(R.id.view_restricted_content_subscription_btn)!!
        assertEquals(View.VISIBLE, subscribe.visibility)
        // The click's started intent is read from the activity's shadow, and its component must be
        // non-null for the class name check.
        subscribe.performClick()
        assertEquals(SubscriptionLandingPageActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
