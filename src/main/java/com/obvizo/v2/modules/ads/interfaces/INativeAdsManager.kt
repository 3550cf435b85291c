package com.obvizo.v2.modules.ads.interfaces

import com.obvizo.v2.modules.ads.NativeAdsDisplayContext
import com.obvizo.v2.modules.ads.data.GBNativeAd

/**
 * API available publically in [AdsNativeManager]
 */
interface INativeAdsManager {

    /** Where native ads are shown now; a new context flushes the ads of the previous one. */
    var nativeAdsDisplayContext: NativeAdsDisplayContext

    /** Drops the displayed ads so that lists get new ones. */
    fun refreshAds()

    /** Queues the given number of native ad requests and returns their ids. */
    fun preloadAds(amount: Int): List<String>

    /** Whether native ads are shown in the given section, for the current user and context. */
    fun shouldDisplayNativeAds(sectionId: String): Boolean

    /** Number of ad cells in a list of sourceListSize items, the first at index, then every frequency items. */
    fun getNumberOfAdsForList(sourceListSize: Int, index: Int, frequency: Int): Int

    /**
     * The native ad shown by the consumer (a list's ad slot): the one it got before, else a loaded
     * one taken from the pool (which asks for another), else null
     */
    fun getNativeAd(consumerId: String): GBNativeAd?
}
