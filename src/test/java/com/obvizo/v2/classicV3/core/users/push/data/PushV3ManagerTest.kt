/*
 * Tests `PushV3Manager.sendPushSettings` and `DataManager.loadProfilePushSettings` against the
 * server's record of each device token's topics. One callback is shared by all calls and appends
 * an outcome word to `outcomes`. `await` runs a call and pumps the main looper until a new word
 * appears, then returns it. The test sends before and after a device token exists, and reads back
 * the topics through `StubServer`. It then loads the settings and checks which switches come back
 * on.
 */
package com.obvizo.v2.classicV3.core.users.push.data

import android.content.Context
import com.obvizo.stubserver.StubServer
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.GBPushSetting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class PushV3ManagerTest {

    /**
     * The list only grows across calls, so `await` compares its size before and after each call.
     */
    private val outcomes = ArrayList<String>()
    /**
     * Holds the last loaded settings, read after the load call returns.
     */
    private var loaded: Map<String, List<GBPushSetting>>? = null
    private val callback = object : IDataManager.PushSettingsCallback {
        override fun onSucess() { outcomes.add("ok") }
        override fun onSettingsLoaded(settings: MutableMap<String, MutableList<GBPushSetting>>?) { loaded = settings; outcomes.add("loaded") }
        override fun onError(message: String?) { outcomes.add("error") }
    }

    /**
     * The topic lists are copied into `ArrayList`s because `sendPushSettings` takes that type.
     */
    private fun send(enabled: List<String>, disabled: List<String>) = await { PushV3Manager.sendPushSettings(callback, ArrayList(enabled), ArrayList(disabled)) }

    private fun await(call: () -> Unit): String {
        val count = outcomes.size
        call()
        // The loop makes at most 400 passes with a 20 ms sleep each, so it waits roughly 8 seconds
        // before giving up.
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (outcomes.size > count) return outcomes.last()
            Thread.sleep(20)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun theSwitchedTopicsAreRecordedForTheDeviceToken() {
        // No device token has been stored yet, so the send ends in an error.
        assertEquals("error", send(listOf("articles"), listOf()))

        val token = "device-${System.nanoTime()}"
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
            Context.MODE_PRIVATE).edit().putString("deviceToken", token).commit()
        // The first send enables articles and videos_0 and disables photos. Only the enabled two
        // are recorded.
        assertEquals("ok", send(listOf("articles", "videos_0"), listOf("photos")))
        assertEquals(listOf("articles", "videos_0"), StubServer.pushTopics(token))
        assertEquals("ok", send(listOf("photos"), listOf("articles")))
        // The second send names only photos and articles. videos_0, which it does not mention,
        // stays recorded.
        assertEquals(listOf("photos", "videos_0"), StubServer.pushTopics(token))

        // The push settings screen reads the switches back, on as recorded
        assertEquals("loaded", await { DataManager.instance().loadProfilePushSettings(callback) })
        // Enabled switches are gathered across all sections. Sorting makes the check independent
        // of the map's order.
        val on = loaded!!.values.flatten().filter { it.isEnabled }.map { it.id }
        assertEquals(listOf("photos", "videos_0"), on.sorted())
        // The videos section's subsection at index 0 must carry the title "Videos".
        assertEquals("Videos", loaded!!["videos"]!!.first { it.subSectionIndex == 0 }.subsectionTitle)
    }
}
