package com.obvizo.v2.externalstats.module.countlystats

import com.obvizo.v2.externalstats.module.countlystats.interfaces.ICountlyStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * Module manager for Countly stats; the bridge is looked up by the class name returned below.
 */
object CountlyStatsModuleManager : AbsBaseModuleManager<ICountlyStatsModuleInterface>() {
    override fun getModuleName() = "GBCountlyStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbcountlystatsmodule.module.GBCountlyStatsModuleBridge"
}
