/*
 * Registers the Facebook stats module as a singleton manager, giving its module name and the fully
 * qualified class name of its bridge.
 */
package com.obvizo.v2.externalstats.module.facebookstats

import com.obvizo.v2.externalstats.module.facebookstats.interfaces.IFacebookStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

object FacebookStatsModuleManager : AbsBaseModuleManager<IFacebookStatsModuleInterface>() {
    override fun getModuleName() = "GBFacebookStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbfacebookstatsmodule.module.GBFacebookStatsModuleBridge"
}
