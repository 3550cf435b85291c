package com.obvizo.v2.ads.core.providers.admob

import com.obvizo.v2.ads.core.providers.AdStrategyItem
import com.obvizo.v2.data.SettingsConstants

/**
 * AdMob's entry of the ad strategy; AdMob also serves native ads, under [nativeId].
 */
class AdmobAdItem(bannerId: String?, appOpenId: String?, val nativeId: String?) :
    AdStrategyItem(SettingsConstants.AdType.ADMOB, bannerId, appOpenId)
