package com.obvizo.v2.modules.classicV3

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface

/**
 * classic V3 Module Bridge Object
 *
 * gets assigned a reference of [IClassicV3ModuleInterface] of the active module, to be called within V2 Core
 * checkout its usages to get a better understanding
 *
 */

object GBClassicV3ModuleManager : AbsBaseModuleManager<IClassicV3ModuleInterface>() {
    /**
     * Name identifying this module manager.
     */
    override fun getModuleName() = "GBClassicV3ModuleManager"

    /**
     * Fully qualified class name of the module bridge, kept as a string so the core can refer to a
     * module class it does not compile against.
     */
    override fun getBridgeClassName() = "com.obvizo.v2.classicV3.module.GBClassicV3ModuleBridge"
}
