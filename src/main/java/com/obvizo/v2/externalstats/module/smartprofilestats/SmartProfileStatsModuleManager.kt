/*
 * Registers the smart profile stats module as a singleton AbsBaseModuleManager, supplying its
 * module name and the fully qualified class name of its bridge.
 */
package com.obvizo.v2.externalstats.module.smartprofilestats

import com.obvizo.v2.externalstats.module.smartprofilestats.interfaces.ISmartProfileStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object SmartProfileStatsModuleManager : AbsBaseModuleManager<ISmartProfileStatsModuleInterface>() {
    override fun getModuleName() = "GBSmartProfileStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbsmartprofilestatsmodule.module.GBSmartProfileStatsModuleBridge"
}
