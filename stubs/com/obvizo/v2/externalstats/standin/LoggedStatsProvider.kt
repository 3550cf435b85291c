/*
 * Stand-in for the analytics SDKs (Countly, SmartProfile…), which are not served here: the
 * provider logs each event and keeps it in [events], in the order received.
 */
package com.obvizo.v2.externalstats.standin

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import java.util.HashMap

class LoggedStatsProvider(private val name: String) : AbsBaseStatsProvider() {

    val events = ArrayList<String>()

    private fun record(event: String) {
        GBLog.d(name, event)
        synchronized(events) { events.add(event) }
    }

    override fun initProvider() = record("init")
    override fun startTrackingStats(activity: Activity?) = record("start ${activity?.javaClass?.simpleName}")
    override fun stopTrackingStats(activity: Activity?) = record("stop ${activity?.javaClass?.simpleName}")
    override fun trackPageView(pageName: String?, contentTitle: String?) = record("view $pageName $contentTitle")
    override fun trackEvent(title: String?, action: String?, label: String?) = record("event $title $action $label")
    override fun trackEventWithCustomParams(mediaEvent: String?, infoMap: HashMap<String?, String?>?) = record("event $mediaEvent $infoMap")
    override fun trackSharing(item: StatsManager.SharedStatsItem?) = record("share ${item?.sectionId} ${item?.title} ${item?.url}")
    override fun trackLocation(location: Location?) = record("location ${location?.latitude},${location?.longitude}")
    override fun trackLogin(method: String) = record("login $method")
    override fun trackSearch(searchItem: StatsManager.SearchStatsItem) = record("search ${searchItem.sectionId} ${searchItem.searchTerm}")
    override fun trackSignUp(method: String) = record("signup $method")
    override fun trackLogout() = record("logout")
}
