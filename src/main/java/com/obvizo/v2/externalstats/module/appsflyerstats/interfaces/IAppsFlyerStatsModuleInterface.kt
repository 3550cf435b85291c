package com.obvizo.v2.externalstats.module.appsflyerstats.interfaces

import com.obvizo.v2.externalstats.module.AbsCommerceStatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

/**
 * API of the AppsFlyer stats module, reached through AppsFlyerStatsModuleManager's bridge.
 */
interface IAppsFlyerStatsModuleInterface {

    val appsFlyerStatsManager: AbsBaseStatsProvider

    val appsFlyerCommerceStatsManager: AbsCommerceStatsManager

    /** Turns the provider's collection of analytics on or off, as the user's consent says. */
    fun updateTrackingConsent(consent: Boolean)
}
