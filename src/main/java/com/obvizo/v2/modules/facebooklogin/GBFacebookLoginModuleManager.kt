package com.obvizo.v2.modules.facebooklogin

import com.obvizo.v2.modules.AbsBaseModuleManager
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface

/**
 * Manager of the Facebook login module: its bridge ([IFacebookLoginModuleInterface]) is found by
 * name, so the core does not compile against the Facebook SDK.
 */
object GBFacebookLoginModuleManager : AbsBaseModuleManager<IFacebookLoginModuleInterface>() {

    override fun getModuleName() = "GBFacebookLoginModule"

    override fun getBridgeClassName() = "com.obvizo.v2.facebooklogin.module.GBFacebookLoginModuleBridge"
}
