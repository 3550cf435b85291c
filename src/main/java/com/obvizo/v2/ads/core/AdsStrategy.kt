package com.obvizo.v2.ads.core

import com.obvizo.v2.ads.core.providers.AdStrategyItem
import com.obvizo.v2.ads.core.providers.admob.AdmobAdItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The ad networks to ask, in the order of the settings' ad strategy (gbsettings → ads → strategy).
 */
class AdsStrategy private constructor() {

    private val mItems: List<AdStrategyItem> = (0 until Settings.getGbsettingsAdsStrategyCount()).mapNotNull { i ->
        when (val type = Settings.getGbsettingsAdsStrategyType(i)) {
            SettingsConstants.AdType.UNKNOWN -> null
            SettingsConstants.AdType.ADMOB -> AdmobAdItem(Settings.getGbsettingsAdsStrategyBannerid(i),
                Settings.getGbsettingsAdsStrategyAppopenid(i), Settings.getGbsettingsAdsStrategyNativeid(i))
            else -> AdStrategyItem(type, Settings.getGbsettingsAdsStrategyBannerid(i), Settings.getGbsettingsAdsStrategyAppopenid(i))
        }
    }

    /** The strategy's networks in order, or null when the settings name none. */
    fun getStrategyAdItems(): List<AdStrategyItem>? = mItems.ifEmpty { null }

    /** The strategy entry whose ad type's name is identifier, or null. */
    fun getAditemByIdentifier(identifier: String): AdStrategyItem? = mItems.firstOrNull { it.type.toString() == identifier }

    companion object {
        private var instance: AdsStrategy? = null

        /** Built from the settings on first use. */
        @JvmStatic
        @Synchronized
        fun getInstance(): AdsStrategy = instance ?: AdsStrategy().also { instance = it }
    }
}
