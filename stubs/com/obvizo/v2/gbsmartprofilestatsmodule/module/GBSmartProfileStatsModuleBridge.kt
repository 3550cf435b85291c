/*
 * Stand-in for the SmartProfile stats module (its analytics SDK is not served here): the provider logs
 * the events it receives.
 */
package com.obvizo.v2.gbsmartprofilestatsmodule.module

import com.obvizo.v2.externalstats.core.providers.AbsBaseStatsProvider
import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import com.obvizo.v2.externalstats.standin.LoggedStatsProvider

class GBSmartProfileStatsModuleBridge : ISmartProfileStatsModuleInterface {
    override val smartProfileStatsManager: AbsBaseStatsProvider = LoggedStatsProvider("SmartProfile")
}
