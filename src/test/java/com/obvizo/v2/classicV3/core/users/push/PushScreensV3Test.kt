/*
 * Tests the push history screen of a signed-in profile. It checks that the screen loads pushes,
 * refreshes on a pull-down, and pages in more rows on scroll. It also checks that the first three
 * rows open an item, a section and a URL. A fresh device token is stored first, so each run starts
 * from an empty set of topics. The test follows the photos topic through `PushV3Manager`, drags
 * the swipe layout with synthetic touches, scrolls the list, and draws the window to compare one
 * pixel.
 */
package com.obvizo.v2.classicV3.core.users.push

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.V3Steps.idleUntil
import com.obvizo.v2.classicV3.core.users.V3Steps.openProfileLink
import com.obvizo.v2.classicV3.core.users.V3Steps.signedInProfile
import com.obvizo.v2.classicV3.core.users.V3Steps.withText
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.GBPushSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/**
 * Native graphics mode at class level is needed for the window drawing and pixel read in the test.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushScreensV3Test {

    /**
     * Builds one touch event at x 100 and the given y, delivers it to the view, then recycles it
     * to the event pool.
     */
    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        MotionEvent.obtain(now, now, action, 100f, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }

    @Test
    fun theHistoryRefreshesComesPageByPageAndEachPushOpensItsSectionItemOrUrl() {
        // A token built from `System.nanoTime()` differs on each run, so no earlier topics are
        // recorded for it.
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
            Context.MODE_PRIVATE).edit().putString("deviceToken", "device-${System.nanoTime()}").commit()
        val history = openProfileLink(signedInProfile("jade.push@mail.example"), Languages.getProfileV3LinksPush(), PushListV3Activity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.push_recycler_view)!!
        // Two rows appear before any topic is followed.
        idleUntil("the pushes sent to every device show") { list.adapter?.itemCount == 2 }

        // The device follows the photos topic from now: a pull brings its pushes, a page at a time
        var saved = false
        PushV3Manager.sendPushSettings(object : IDataManager.PushSettingsCallback {
            override fun onSucess() { saved = true }
            override fun onSettingsLoaded(settings: MutableMap<String, MutableList<GBPushSetting>>?) {}
            override fun onError(message: String?) {}
        }, arrayListOf("photos"), arrayListOf())
        idleUntil("the topic is recorded") { saved }
        val swipe = history.findViewById<View>(R.id.swipe_layout)!!
        // The drag goes down from y 100 to 600, 500 pixels in all. The swipe layout takes that as
        // a pull to refresh.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)
            .forEach { (action, y) -> touch(swipe, action, y) }
        // Twenty rows make up a full first page once the photos topic's pushes are included.
        idleUntil("the pull shows the first page") { list.adapter?.itemCount == 20 }
        // Two large scrolls reach the list's end, which asks for the next page. It adds two rows,
        // so 20 becomes 22.
        list.scrollBy(0, 100_000)
        list.scrollBy(0, 100_000)
        idleUntil("the next page follows") { list.adapter?.itemCount == 22 }

        // Scrolling back to the top brings row 0 into view, so its view holder exists.
        list.scrollBy(0, -100_000)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView
        idleUntil("the newest push heads the list") { row(0) != null && withText("Boats at dawn: the photo of the day")(row(0)!!) }
        // the rows' text shows on the list's background (the settings give no push colours: black text on white),
        // as drawn past the title's end
        val title = row(0)!!.findViewById<android.widget.TextView>(R.id.tv_push_cell_title)!!
        val shot = Bitmap.createBitmap(history.window.decorView.width, history.window.decorView.height, Bitmap.Config.ARGB_8888)
        history.window.decorView.draw(Canvas(shot))
        val at = IntArray(2).also { title.getLocationInWindow(it) }
        // The sampled pixel is two pixels inside the title's right edge, at its vertical middle.
        assertNotEquals(title.currentTextColor, shot.getPixel(at[0] + title.width - 2, at[1] + title.height / 2))
        row(0)!!.performClick()
        var next: Intent? = null
        // The started intent is polled inside the wait, because opening the item may take a server
        // round trip.
        idleUntil("the push opens its item") { next = shadowOf(history).nextStartedActivity; next != null }
        // The photos section's navigation intent gives the component that a section link would
        // open.
        val photos = NavigationAndDetailsFactory.getNavigationIntent(history, "photos")!!.component
        assertNotEquals("the item's detail, not its section", photos, next!!.component)
        row(1)!!.performClick()
        // Row 1 opens the photos section itself.
        assertEquals(photos, shadowOf(history).nextStartedActivity.component)
        row(2)!!.performClick()
        // Row 2 opens a URL, checked by its text inside the started intent's URI.
        assertTrue(shadowOf(history).nextStartedActivity.toUri(0).contains("www.example.org/photo-contest"))
    }
}
