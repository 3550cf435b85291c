package com.obvizo.v2.modules.ads.interfaces

/**
 * Base interface of the ads module, reached through AdsModuleManager's bridge.
 */
interface IAdsModuleInterface {

    val nativeAdsManagerInstance: INativeAdsManager

    val appOpenAdManagerInstance: IAppOpenAdManager

    val nativeAdsIndicatorFactory: INativeAdsIndicatorsFactory

    val tcfv2PopupManager: ITcfv2PopupManager
}
