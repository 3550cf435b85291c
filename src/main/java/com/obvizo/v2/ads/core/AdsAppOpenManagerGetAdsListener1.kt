package com.obvizo.v2.ads.core

import android.view.View
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

/**
 * Listener whose callbacks all do nothing, so splash and banner results sent to it are dropped.
 */
class AdsAppOpenManagerGetAdsListener1 internal constructor() : AdsHandlerListener {
    override fun didGetSplash(pView: View, needCloseButton: Boolean, needTimer: Boolean, handler: AbstractAdHandler) {
    }

    override fun didFailGetSplash() {
    }

    override fun didGetBanner(pView: View) {
        //ignore
    }

    override fun didFailGetBanner() {
        //ignore
    }
}
