package com.obvizo.v2.classicV3.core.users.push.data

import android.content.Context
import com.obvizo.stubserver.StubServer
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.CommonConstants
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.GBPushSetting
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class PushV3ManagerTest {

    private val outcomes = ArrayList<String>()
    private val callback = object : IDataManager.PushSettingsCallback {
        override fun onSucess() { outcomes.add("ok") }
        override fun onSettingsLoaded(settings: MutableMap<String, MutableList<GBPushSetting>>?) {}
        override fun onError(message: String?) { outcomes.add("error") }
    }

    private fun send(enabled: List<String>, disabled: List<String>): String {
        val count = outcomes.size
        PushV3Manager.sendPushSettings(callback, ArrayList(enabled), ArrayList(disabled))
        for (i in 0 until 400) {
            ShadowLooper.idleMainLooper()
            if (outcomes.size > count) return outcomes.last()
            Thread.sleep(20)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun theSwitchedTopicsAreRecordedForTheDeviceToken() {
        assertEquals("error", send(listOf("news"), listOf()))

        val token = "device-${System.nanoTime()}"
        GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,
            Context.MODE_PRIVATE).edit().putString("deviceToken", token).commit()
        assertEquals("ok", send(listOf("news", "sport"), listOf("weather")))
        assertEquals(listOf("news", "sport"), StubServer.pushTopics(token))
        assertEquals("ok", send(listOf("weather"), listOf("news")))
        assertEquals(listOf("sport", "weather"), StubServer.pushTopics(token))
    }
}
