package com.obvizo.v2.ads.core.providers

import com.obvizo.v2.data.SettingsConstants

/**
 * One ad network of the settings' ad strategy, with its ad unit ids (null when the network
 * serves no ad of that kind).
 */
open class AdStrategyItem(
    val type: SettingsConstants.AdType,
    val bannerId: String?,
    val appOpenId: String?
)
