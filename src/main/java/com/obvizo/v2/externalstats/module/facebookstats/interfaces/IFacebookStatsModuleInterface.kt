package com.obvizo.v2.externalstats.module.facebookstats.interfaces

import com.obvizo.v2.externalstats.module.AbsCommerceStatsManager
import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider

/**
 * API of the Facebook stats module, reached through FacebookStatsModuleManager's bridge.
 */
interface IFacebookStatsModuleInterface {

    val facebookStatsManager: AbsBaseStatsProvider

    val facebookCommerceStatsManager: AbsCommerceStatsManager
}
