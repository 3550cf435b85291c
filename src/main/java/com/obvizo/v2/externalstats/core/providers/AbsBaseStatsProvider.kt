/*
 * Defines the contract each analytics provider implements, so GBExternalStatsModuleBridge can
 * forward the same lifecycle, page, event, sharing, location, login, search and logout calls to
 * every active provider in turn. Most parameters are nullable, and the bridge passes values
 * straight through to them.
 */
package com.obvizo.v2.externalstats.core.providers

import android.app.Activity
import android.location.Location
import com.obvizo.v2.core.data.stats.StatsManager
import java.util.HashMap

abstract class AbsBaseStatsProvider {

    abstract fun initProvider()

    abstract fun startTrackingStats(activity: Activity?)
    abstract fun stopTrackingStats(activity: Activity?)

    abstract fun trackPageView(pageName: String?, contentTitle: String?)
    abstract fun trackEvent(title: String?, action: String?, label: String?)
    abstract fun trackEventWithCustomParams(mediaEvent: String?, infoMap: HashMap<String?, String?>?)
    abstract fun trackSharing(item: StatsManager.SharedStatsItem?)
    abstract fun trackLocation(location: Location?)
    abstract fun trackLogin(method: String)
    abstract fun trackSearch(searchItem: StatsManager.SearchStatsItem)
    abstract fun trackSignUp(method: String)
    abstract fun trackLogout()
}
