package com.obvizo.v2.ads.module.ads.internal.Interfaces

import com.obvizo.v2.ads.core.providers.AdStrategyItem
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

/**
 * API of the internal (own house ads) ad module, reached through GBInternalAdModuleManager's bridge.
 */
interface IInternalAdModuleInterface {

    /** The handler made by the last [createInternalAd], or null before it. */
    val internalAdHandler: AbstractAdHandler?

    /** Makes the handler for the strategy's internal ad entry; its results go to listener. */
    fun createInternalAd(item: AdStrategyItem, listener: AdsHandlerListener)
}
