package com.obvizo.v2.externalstats.module.countlystats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

/**
 * API of the Countly stats module, reached through CountlyStatsModuleManager's bridge.
 */
interface ICountlyStatsModuleInterface {

    val countlyStatsManager: AbsBaseStatsProvider
}
