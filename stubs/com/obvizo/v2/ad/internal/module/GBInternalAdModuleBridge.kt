/*
 * Stand-in for the internal (house ads) ad module, whose ad server is not to be had here: its
 * handler answers "no ad".
 */
package com.obvizo.v2.ad.internal.module

import com.obvizo.v2.ad.standin.NoAdHandler
import com.obvizo.v2.ads.core.providers.AdStrategyItem
import com.obvizo.v2.ads.module.ads.internal.Interfaces.IInternalAdModuleInterface
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

class GBInternalAdModuleBridge : IInternalAdModuleInterface {

    override var internalAdHandler: AbstractAdHandler? = null
        private set

    override fun createInternalAd(item: AdStrategyItem, listener: AdsHandlerListener) {
        internalAdHandler = NoAdHandler("InternalAds", listener)
    }
}
