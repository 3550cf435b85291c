package com.obvizo.v2.ads.module.ads.admob.Interfaces

import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

/**
 * API of the AdMob ad module, reached through GBAdmobModuleManager's bridge.
 */
interface IAdmobModuleInterface {

    /** The handler made by the last [createAdAdmod], or null before it. */
    val admodHandler: AbstractAdHandler?

    /** Makes the AdMob handler for the strategy's AdMob ad units; its results go to listener. */
    fun createAdAdmod(item: AdmobAdItem, listener: AdsHandlerListener)
}
