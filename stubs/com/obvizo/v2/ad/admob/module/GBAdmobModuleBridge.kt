/*
 * Stand-in for the AdMob ad module (the AdMob SDK is not served here): its handler serves house
 * ads for the strategy's native and banner ad units, and has no app open ad.
 */
package com.obvizo.v2.ad.admob.module

import com.obvizo.v2.ad.standin.HouseAdHandler
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

class GBAdmobModuleBridge : IAdmobModuleInterface {

    override var admodHandler: AbstractAdHandler? = null
        private set

    override fun createAdAdmod(item: AdmobAdItem, listener: AdsHandlerListener) {
        admodHandler = HouseAdHandler("AdMob", item.nativeId, listener)
    }
}
