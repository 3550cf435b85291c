/*
 * Calls the messaging service's two entry points directly, token first and message second, within
 * one test. The token given to onNewToken must be the one PushV3Manager then registers topics for.
 * This is checked by asking StubServer for that token's topics once the settings callback reports
 * success. The message's data fields become a single posted notification. Its text is the message,
 * and its tap intent opens the splash screen with a link built from the section and item ids.
 */
package com.obvizo.v2.core.geopush

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.obvizo.stubserver.StubServer
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.Await.idleUntil
import com.obvizo.v2.classicV3.core.users.push.data.PushV3Manager
import com.obvizo.v2.core.common.activities.SplashscreenActivity
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.GBPushSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The FCM host hands the app a device token, which its push settings then use, and a push, shown as a notification that opens its item. */
@RunWith(AppTestRunner::class)
class GBFirebaseMessagingServiceTest {

    @Test
    fun theTokenReachesThePushSettingsAndAPushOpensItsItem() {
        val service = Robolectric.setupService(GBFirebaseMessagingService::class.java)
        service.onNewToken("fcm-device-1")
        var saved = false
        PushV3Manager.sendPushSettings(object : IDataManager.PushSettingsCallback {
            override fun onSucess() { saved = true }
            override fun onSettingsLoaded(settings: MutableMap<String, MutableList<GBPushSetting>>?) {}
            override fun onError(message: String?) {}
        }, arrayListOf("photos"), arrayListOf())
        // sendPushSettings reports back asynchronously, so the looper is run until the success
        // callback sets the flag.
        idleUntil("the topic is recorded") { saved }
        assertTrue(StubServer.pushTopics("fcm-device-1").contains("photos"))

        service.onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setMessageId("m-1")
            .addData("message", "Boats at dawn").addData("sectionId", "articles").addData("itemId", "12").build())
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Boats at dawn", shadowOf(notification).contentText)
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashscreenActivity::class.java.name, tap.component!!.className)
        // Here sectionId "articles" and itemId "12" become the link's section and item parameters.
        assertEquals("gbapp://section=articles&item=12", tap.dataString)
    }
}
