package com.obvizo.v2.ads.module.ads.facebook.Interfaces

import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory

/**
 * API of the Facebook ad module, reached through GBFacebookAdModuleManager's bridge.
 */
interface IFacebookAdModuleInterface {

    /** Builds the list cells of Facebook native ads. */
    val facebookNativeAdsIndicatorFactory: INativeAdsIndicatorsFactory
}
