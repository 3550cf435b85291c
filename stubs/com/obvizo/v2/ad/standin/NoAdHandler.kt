/*
 * Stand-in for the internal house ads network's ad server, which is not to be had here: every
 * request answers "no ad".
 */
package com.obvizo.v2.ad.standin

import android.app.Activity
import android.content.Context
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.modules.ads.interfaces.AbstractAdHandler
import com.obvizo.v2.modules.ads.interfaces.AdsHandlerListener

class NoAdHandler(private val network: String, listener: AdsHandlerListener) : AbstractAdHandler(listener) {

    override fun getNative(activity: Activity, id: String) {
        GBLog.d(network, "No native ad for $id")
        failNative(id)
    }

    override fun getBanner(context: Context, adUnitId: String) {
        GBLog.d(network, "No banner for $adUnitId")
        mListener.didFailGetBanner()
    }

    override fun getSplash(context: Context) {
        GBLog.d(network, "No app open ad")
        mListener.didFailGetSplash()
    }
}
