package com.obvizo.v2.modules.externalStats

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface

/**
 * ExternalStats Module Bridge Object
 *
 * gets assigned a reference of [IExternalStatsModuleInterface] of the active module, to be called within V2 Core
 * checkout its usages to get a better understanding
 */
object ExternalStatsModuleManager : AbsBaseModuleManager<IExternalStatsModuleInterface>() {
    /**
     * Getter form returns the same literal on every access.
     */
    override fun getModuleName() = "ExternalStatsModule"

    /**
     * Fully qualified bridge class name kept as a string, so the core does not link against the
     * stats module directly.
     */
    override fun getBridgeClassName() = "com.obvizo.v2.externalstats.module.GBExternalStatsModuleBridge"
}
