package com.obvizo.v2.externalstats.module.appsflyerstats

import com.obvizo.v2.externalstats.module.appsflyerstats.interfaces.IAppsFlyerStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * Module manager for AppsFlyer stats; the bridge is looked up by the class name returned below.
 */
object AppsFlyerStatsModuleManager : AbsBaseModuleManager<IAppsFlyerStatsModuleInterface>() {
    override fun getModuleName() = "GBAppsFlyerStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbappsflyerstatsmodule.module.GBAppsFlyerStatsModuleBridge"
}
