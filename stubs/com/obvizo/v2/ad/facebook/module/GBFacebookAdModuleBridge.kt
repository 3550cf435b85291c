/*
 * Stand-in for the Facebook ad module (the Facebook Audience Network SDK is not served here): its
 * native ads factory draws the cells of the stand-in networks' house ads.
 */
package com.obvizo.v2.ad.facebook.module

import com.obvizo.v2.ad.standin.HouseAdIndicatorFactory
import com.obvizo.v2.ads.module.ads.facebook.Interfaces.IFacebookAdModuleInterface
import com.obvizo.v2.modules.ads.interfaces.INativeAdsIndicatorsFactory

class GBFacebookAdModuleBridge : IFacebookAdModuleInterface {

    override val facebookNativeAdsIndicatorFactory: INativeAdsIndicatorsFactory = HouseAdIndicatorFactory()
}
