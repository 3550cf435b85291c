package com.obvizo.v2.classicV3.core.users.push

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.stubserver.StubServer
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.classicV3.core.users.V3Steps.find
import com.obvizo.v2.classicV3.core.users.V3Steps.idleUntil
import com.obvizo.v2.classicV3.core.users.V3Steps.openProfileLink
import com.obvizo.v2.classicV3.core.users.V3Steps.opened
import com.obvizo.v2.classicV3.core.users.V3Steps.signedInProfile
import com.obvizo.v2.classicV3.core.users.V3Steps.withText
import com.obvizo.v2.classicV3.core.users.push.activities.PushListV3Activity
import com.obvizo.v2.classicV3.core.users.push.activities.PushSettingsV3Activity
import com.obvizo.v2.classicV3.core.users.push.views.PushSettingsV3Cell
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.data.languages.Languages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class PushScreensV3Test {

    private fun touch(view: View, action: Int, y: Float) {
        val now = SystemClock.uptimeMillis()
        MotionEvent.obtain(now, now, action, 100f, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
    }

    private fun openPushHistory(email: String) =
        openProfileLink(signedInProfile(email), Languages.getProfileV3LinksPush(), PushListV3Activity::class.java)

    @Test
    fun theHistoryComesPageByPageRefreshesAndEachPushOpensItsSectionItemOrUrl() {
        val history = openPushHistory("jade.push@mail.example")
        val list = history.findViewById<RecyclerView>(R.id.push_recycler_view)!!
        idleUntil("the first page shows") { list.adapter?.itemCount == 10 }
        list.scrollBy(0, 100_000)
        list.scrollBy(0, 100_000)
        idleUntil("the last page follows") { list.adapter?.itemCount == 12 }

        StubServer.sendPush("Flash sale on the harbour", "articles", "102", null)
        list.scrollBy(0, -100_000)
        val swipe = history.findViewById<View>(R.id.swipe_layout)!!
        touch(swipe, MotionEvent.ACTION_DOWN, 100f)
        touch(swipe, MotionEvent.ACTION_MOVE, 200f)
        touch(swipe, MotionEvent.ACTION_MOVE, 600f)
        touch(swipe, MotionEvent.ACTION_UP, 600f)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)?.itemView
        idleUntil("the pulled list starts with the new push") { list.adapter?.itemCount == 10 && row(0) != null && withText("Flash sale on the harbour")(row(0)!!) }

        val articles = NavigationAndDetailsFactory.getNavigationIntent(history, "articles")!!.component
        row(0)!!.performClick()
        var next: Intent? = null
        idleUntil("the push opens its item") { next = shadowOf(history).nextStartedActivity; next != null }
        assertNotEquals("the item's detail, not its section", articles, next!!.component)
        row(2)!!.performClick()
        assertEquals(NavigationAndDetailsFactory.getNavigationIntent(history, "photos")!!.component, shadowOf(history).nextStartedActivity.component)
        row(3)!!.performClick()
        assertTrue(shadowOf(history).nextStartedActivity.toUri(0).contains("www.example.org/roadworks"))
    }

    @Test
    fun theTopicsSwitchedOnThePushSettingsScreenAreRecordedByTheServer() {
        val token = "device-${System.nanoTime()}"
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
            Context.MODE_PRIVATE).edit().putString("deviceToken", token).commit()
        val history = openPushHistory("kim.topics@mail.example")
        find(history.window.decorView, CommonNavbarButton::class.java) { it.contentDescription == Languages.getAccessibilityProfileV3PushSettingsOpen() }!!.performClick()
        val settings = opened(PushSettingsV3Activity::class.java, history)
        idleUntil("the switches load") { find(settings.window.decorView, PushSettingsV3Cell::class.java) { it.mPushId == "videos_0" } != null }
        val cell = find(settings.window.decorView, PushSettingsV3Cell::class.java) { it.mPushId == "videos_0" }!!
        find(cell, Switch::class.java) { true }!!.isChecked = true
        find(settings.window.decorView, CommonNavbarButton::class.java, withText(Languages.getProfileV3PushSettingsSave()))!!.performClick()
        idleUntil("the choice is saved and the screen closes") { settings.isFinishing }
        assertEquals(listOf("videos_0"), StubServer.pushTopics(token))
    }
}
