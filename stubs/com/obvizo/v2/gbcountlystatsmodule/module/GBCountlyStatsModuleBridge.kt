/*
 * Stand-in for the Countly stats module (its analytics SDK is not served here): the provider logs
 * the events it receives.
 */
package com.obvizo.v2.gbcountlystatsmodule.module

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.countlystats.interfaces.ICountlyStatsModuleInterface
import com.obvizo.v2.externalstats.standin.LoggedStatsProvider

class GBCountlyStatsModuleBridge : ICountlyStatsModuleInterface {
    override val countlyStatsManager: AbsBaseStatsProvider = LoggedStatsProvider("Countly")
}
