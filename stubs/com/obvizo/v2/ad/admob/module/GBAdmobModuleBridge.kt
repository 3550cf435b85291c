/*
 * Stand-in for the AdMob ad module (the AdMob SDK is not served here): its handler answers "no ad".
 */
package com.obvizo.v2.ad.admob.module

import com.obvizo.v2.ad.standin.NoAdHandler
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.ads.module.ads.admob.Interfaces.IAdmobModuleInterface
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

class GBAdmobModuleBridge : IAdmobModuleInterface {

    override var admodHandler: AbstractAdHandler? = null
        private set

    override fun createAdAdmod(item: AdmobAdItem, listener: AdsHandlerListener) {
        admodHandler = NoAdHandler("AdMob", listener)
    }
}
