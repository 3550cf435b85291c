package com.obvizo.v2.modules.ads.data

/**
 * A loaded native ad of one ad network: [nativeAd] is the network's own ad object, released by
 * [destroy] when the native ads manager flushes it.
 */
abstract class AbsNativeAdsInfo<T>(val id: String, var nativeAd: T?) {

    /** Releases the network's ad object. */
    open fun destroy() {
        nativeAd = null
    }
}
