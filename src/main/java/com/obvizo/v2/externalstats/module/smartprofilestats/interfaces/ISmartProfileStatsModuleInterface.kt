package com.obvizo.v2.externalstats.module.smartprofilestats.interfaces

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

/**
 * API of the SmartProfile stats module, reached through SmartProfileStatsModuleManager's bridge.
 */
interface ISmartProfileStatsModuleInterface {

    val smartProfileStatsManager: AbsBaseStatsProvider
}
