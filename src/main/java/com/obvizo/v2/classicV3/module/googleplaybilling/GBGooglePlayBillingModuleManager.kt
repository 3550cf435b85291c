/*
 * Registers the Google Play billing module with the shared module-manager base by giving its
 * module name and naming its bridge implementation as a fully qualified class-name string rather
 * than a compile-time reference.
 */
package com.obvizo.v2.classicV3.module.googleplaybilling

import com.obvizo.v2.classicV3.module.googleplaybilling.interfaces.IGooglePlayBillingModuleInterface
import com.obvizo.v2.modules.AbsBaseModuleManager

class GBGooglePlayBillingModuleManager : AbsBaseModuleManager<IGooglePlayBillingModuleInterface>() {

    override fun getModuleName(): String
        = "GBGooglePlayBillingModuleManager"

    override fun getBridgeClassName(): String
        = "com.obvizo.v2.googleplaybilling.module.GBGooglePlayBillingModuleBridge"
}
