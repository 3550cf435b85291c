package com.obvizo.v2.ads.module

import com.obvizo.v2.ads.core.AdsAppOpenManager
import com.obvizo.v2.ads.core.AdsNativeManager
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface
import com.obvizo.v2.modules.ads.interfaces.IAppOpenAdManager
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory
import com.obvizo.v2.modules.ads.interfaces.INativeAdsManager
import com.obvizo.v2.modules.ads.interfaces.ITcfv2PopupManager

/**
 * Bridge of the ads module, created by AdsModuleManager from its class name.
 */
class AdsModuleBridge : IAdsModuleInterface {

    override val nativeAdsManagerInstance: INativeAdsManager = AdsNativeManager

    override val appOpenAdManagerInstance: IAppOpenAdManager = AdsAppOpenManager

    override val nativeAdsIndicatorFactory: INativeAdsIndicatorsFactory = NativeAdsIndicatorFactory()

    override val tcfv2PopupManager: ITcfv2PopupManager = Tcfv2ModuleManager()

    init {
        // The native ads manager takes its ad network from the strategy once the module is there.
        AdsNativeManager.initManager()
    }
}
