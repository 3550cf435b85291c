package com.obvizo.v2.externalstats.module.firebasestats

import com.obvizo.v2.externalstats.module.firebasestats.interfaces.IFirebaseStatsModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

/**
 * Module manager for Firebase stats; the bridge is looked up by the class name returned below.
 */
object FirebaseStatsModuleManager : AbsBaseModuleManager<IFirebaseStatsModuleInterface>() {
    override fun getModuleName() = "GBFirebaseStatsModule"
    override fun getBridgeClassName() = "com.obvizo.v2.gbfirebasestatsmodule.module.GBFirebaseStatsModuleBridge"
}
